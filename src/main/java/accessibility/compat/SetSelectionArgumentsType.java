package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 设置选区操作的参数类型

public abstract class SetSelectionArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
