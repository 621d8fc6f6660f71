package accessibility.compat;

import support.ActionArgumentsBase;

// 设置选区操作的参数类型

public abstract class SetSelectionArgumentsType extends ActionArgumentsBase
{
}
