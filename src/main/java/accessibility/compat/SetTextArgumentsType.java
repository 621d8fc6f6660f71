package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 设置文本操作的参数类型

public abstract class SetTextArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
