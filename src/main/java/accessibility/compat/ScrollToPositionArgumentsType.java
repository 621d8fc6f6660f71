package accessibility.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

// 滚动到指定位置操作的参数类型

public abstract class ScrollToPositionArgumentsType extends AccessibilityViewCommand.CommandArguments
{
}
