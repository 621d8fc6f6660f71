package accessibility.compat;

import support.ActionArgumentsBase;

// 移动窗口操作的参数类型

public abstract class MoveWindowArgumentsType extends ActionArgumentsBase
{
}
