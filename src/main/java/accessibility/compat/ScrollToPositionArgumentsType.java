package accessibility.compat;

import support.ActionArgumentsBase;

// 滚动到指定位置操作的参数类型

public abstract class ScrollToPositionArgumentsType extends ActionArgumentsBase
{
}
