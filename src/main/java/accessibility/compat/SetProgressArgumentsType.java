package accessibility.compat;

import support.ActionArgumentsBase;

// 设置进度操作的参数类型

public abstract class SetProgressArgumentsType extends ActionArgumentsBase
{
}
