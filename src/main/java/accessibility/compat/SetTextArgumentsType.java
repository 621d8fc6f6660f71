package accessibility.compat;

import support.ActionArgumentsBase;

// 设置文本操作的参数类型

public abstract class SetTextArgumentsType extends ActionArgumentsBase
{
}
