package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 设置进度操作的参数类型

public abstract class SetProgressArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
