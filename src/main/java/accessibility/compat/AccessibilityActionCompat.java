/*
 * Builds a catalogue of accessibility actions. Each one pairs an integer action id with a platform
 * AccessibilityNodeInfo.AccessibilityAction object. The static initializer runs once when the
 * class is first initialized and creates one instance per standard action. The scroll forward,
 * backward, up and down instances are kept in public static fields. Newer actions use the
 * platform's predefined object only when Build.VERSION.SDK_INT is high enough; otherwise the
 * constructor builds a fresh AccessibilityAction from the android.R.id value. Equality and hashing
 * follow the wrapped action object, and toString prints a symbolic name looked up from the id,
 * falling back to the action's label.
 */
package accessibility.compat;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat
{
    /**
     * The four scroll fields are each assigned exactly once in the static initializer, so they are
     * non-null as soon as the class has been initialized.
     */
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    /**
     * From API level M onward, ACTION_SCROLL_UP and ACTION_SCROLL_DOWN wrap the platform's
     * predefined objects. Below M they wrap a newly built AccessibilityAction with the same
     * android.R.id value.
     */
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;

    /**
     * Holds either an AccessibilityNodeInfo ACTION_* integer or an android.R.id
     * accessibilityAction* value; toString uses it to look up the symbolic name.
     */
    public final int mId;
    /**
     * The constructor always stores a non-null object here, either the one passed in or one it
     * builds, and equals, hashCode and toString all read it.
     */
    public final Object mAction;

    // 创建各个标准操作；较新的操作只在对应的 API 级别上引用平台常量
    static
    {
        // These actions pass null as the wrapped object, so the constructor gives each one an
        // AccessibilityAction built from the integer constant with a null label.
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_FOCUS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLEAR_FOCUS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SELECT, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLEAR_SELECTION, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLICK, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_LONG_CLICK, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        // The arguments type records which argument bundle the action expects. Here both
        // movement-granularity actions take MoveTextArgumentsType.
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, MoveTextArgumentsType.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, MoveTextArgumentsType.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT, MoveHtmlElementArgumentsType.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT, MoveHtmlElementArgumentsType.class);
        // The scroll forward and backward actions are kept in fields.
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_COPY, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_PASTE, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_CUT, null);
        // ACTION_SET_SELECTION and ACTION_SET_TEXT name their own argument types, as the
        // granularity and HTML-element actions above do.
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SET_SELECTION, SetSelectionArgumentsType.class);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_EXPAND, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_COLLAPSE, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_DISMISS, null);
        new AccessibilityActionCompat(null, AccessibilityNodeInfo.ACTION_SET_TEXT, SetTextArgumentsType.class);
        // SDK_INT is read once, and every later ternary compares this copy against a VERSION_CODES
        // constant to choose between the predefined platform object and null.
        int sdkInt = Build.VERSION.SDK_INT;
        // Example: on a device below M the ternary yields null, so the constructor builds new
        // AccessibilityAction(android.R.id.accessibilityActionShowOnScreen, null). On M or higher
        // the predefined ACTION_SHOW_ON_SCREEN object is wrapped instead, and mId holds the same
        // id in both cases.
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN : null,
                android.R.id.accessibilityActionShowOnScreen, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION : null,
                android.R.id.accessibilityActionScrollToPosition, ScrollToPositionArgumentsType.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP : null,
                android.R.id.accessibilityActionScrollUp, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT : null,
                android.R.id.accessibilityActionScrollLeft, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN : null,
                android.R.id.accessibilityActionScrollDown, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT : null,
                android.R.id.accessibilityActionScrollRight, null);
        // The page actions are gated on Q, while the plain scroll directions above are gated on M;
        // the level in each ternary decides from when the predefined object is used.
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
                android.R.id.accessibilityActionPageDown, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
                android.R.id.accessibilityActionPageLeft, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.Q ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
                android.R.id.accessibilityActionPageRight, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.M ? AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK : null,
                android.R.id.accessibilityActionContextClick, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.N ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS : null,
                android.R.id.accessibilityActionSetProgress, SetProgressArgumentsType.class);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.O ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null,
                android.R.id.accessibilityActionMoveWindow, MoveWindowArgumentsType.class);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
                android.R.id.accessibilityActionShowTooltip, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.P ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
                android.R.id.accessibilityActionHideTooltip, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.R ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.S_V2 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null);
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.TIRAMISU ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null);
        // This constant is read through AccessibilityNodeInfoHelper, so the field access sits in
        // that class and runs only when the UPSIDE_DOWN_CAKE branch is taken.
        new AccessibilityActionCompat(sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? AccessibilityNodeInfoHelper.getScrollInDirectionAction() : null,
                android.R.id.accessibilityActionScrollInDirection, null);
    }

    // 构建操作方法
    public AccessibilityActionCompat(Object action, int actionId, Class argumentsType)
    {
        // mId is always the id passed in, even when a non-null action is supplied; the constructor
        // does not compare it with that action's own id.
        mId = actionId;

        // A null action means no platform object was given, so one is built from actionId with a
        // null label. toString then finds getLabel() null and keeps the symbolic name.
        if (action == null)
        {
            mAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, null);
        }
        else
        {
            mAction = action;
        }
    }

    // 判断AccessibilityAction是否相同
    @Override
    public final boolean equals(Object other)
    {
        // Only mAction is compared, through the wrapped object's own equals, so mId takes no part
        // in equality.
        if (other == null) return false;
        if (!(other instanceof AccessibilityActionCompat)) return false;
        AccessibilityActionCompat accessibilityActionCompat = (AccessibilityActionCompat)other;
        return mAction == null ? accessibilityActionCompat.mAction == null
                : mAction.equals(accessibilityActionCompat.mAction);
    }

    // 使用AccessibilityAction的哈希值
    @Override
    public final int hashCode()
    {
        // Hashes the same wrapped object that equals compares, so equal instances share a hash; 0
        // covers a null mAction.
        return mAction != null ? mAction.hashCode() : 0;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        // getLabel() is consulted only when the symbolic lookup returns ACTION_UNKNOWN, because &&
        // skips the label check otherwise. Both casts need mAction to be an
        // AccessibilityNodeInfo.AccessibilityAction, or they throw ClassCastException. Example: an
        // unknown id whose action label is "Archive" prints "AccessibilityActionCompat: Archive".
        String actionSymbolicName = ActionNames.symbolicName(mId);
        if (actionSymbolicName.equals("ACTION_UNKNOWN")
                && ((AccessibilityNodeInfo.AccessibilityAction)mAction).getLabel() != null)
        {
            actionSymbolicName = ((AccessibilityNodeInfo.AccessibilityAction)mAction).getLabel().toString();
        }
        builder.append(actionSymbolicName);
        return builder.toString();
    }
}
