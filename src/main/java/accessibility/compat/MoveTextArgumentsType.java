package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 按粒度移动操作的参数类型

public abstract class MoveTextArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
