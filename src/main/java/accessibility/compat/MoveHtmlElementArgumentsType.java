package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 移动到 HTML 元素操作的参数类型

public abstract class MoveHtmlElementArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
