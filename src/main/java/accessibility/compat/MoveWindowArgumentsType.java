package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 移动窗口操作的参数类型

public abstract class MoveWindowArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
