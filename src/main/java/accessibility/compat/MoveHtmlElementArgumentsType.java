package accessibility.compat;

import support.ActionArgumentsBase;

// 移动到 HTML 元素操作的参数类型

public abstract class MoveHtmlElementArgumentsType extends ActionArgumentsBase
{
}
