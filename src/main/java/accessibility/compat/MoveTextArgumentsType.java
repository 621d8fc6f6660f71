package accessibility.compat;

import support.ActionArgumentsBase;

// 按粒度移动操作的参数类型

public abstract class MoveTextArgumentsType extends ActionArgumentsBase
{
}
