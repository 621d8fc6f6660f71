/*
 * Turns an accessibility action id into its constant name as a string. One switch expression
 * compares the whole id against the classic AccessibilityNodeInfo action flags and the
 * android.R.id action ids, and any other value falls to the default. It holds no state and only
 * maps in one direction.
 */
package accessibility.compat;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Symbolic names of the action ids that AccessibilityActionCompat builds; any other id is
 * "ACTION_UNKNOWN".
 */
public final class ActionNames {

    /**
     * Accepts any int, including zero and negatives, and never throws. Every label is a
     * compile-time constant, so the compiler rejects the switch if two labels share a value, and
     * each id therefore maps to exactly one name.
     */
    public static String symbolicName(int id) {
        return switch (id) {
            // The classic actions are single-bit flags, matched only as exact values. ACTION_CLICK
            // gives "ACTION_CLICK", but a mask such as ACTION_FOCUS | ACTION_CLEAR_FOCUS matches
            // no label and gives "ACTION_UNKNOWN".
            case AccessibilityNodeInfo.ACTION_FOCUS -> "ACTION_FOCUS";
            case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS -> "ACTION_CLEAR_FOCUS";
            case AccessibilityNodeInfo.ACTION_SELECT -> "ACTION_SELECT";
            case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION -> "ACTION_CLEAR_SELECTION";
            case AccessibilityNodeInfo.ACTION_CLICK -> "ACTION_CLICK";
            case AccessibilityNodeInfo.ACTION_LONG_CLICK -> "ACTION_LONG_CLICK";
            case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS -> "ACTION_ACCESSIBILITY_FOCUS";
            case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS -> "ACTION_CLEAR_ACCESSIBILITY_FOCUS";
            case AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY -> "ACTION_NEXT_AT_MOVEMENT_GRANULARITY";
            case AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY -> "ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY";
            case AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT -> "ACTION_NEXT_HTML_ELEMENT";
            case AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT -> "ACTION_PREVIOUS_HTML_ELEMENT";
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> "ACTION_SCROLL_FORWARD";
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> "ACTION_SCROLL_BACKWARD";
            case AccessibilityNodeInfo.ACTION_COPY -> "ACTION_COPY";
            case AccessibilityNodeInfo.ACTION_PASTE -> "ACTION_PASTE";
            case AccessibilityNodeInfo.ACTION_CUT -> "ACTION_CUT";
            case AccessibilityNodeInfo.ACTION_SET_SELECTION -> "ACTION_SET_SELECTION";
            case AccessibilityNodeInfo.ACTION_EXPAND -> "ACTION_EXPAND";
            case AccessibilityNodeInfo.ACTION_COLLAPSE -> "ACTION_COLLAPSE";
            case AccessibilityNodeInfo.ACTION_DISMISS -> "ACTION_DISMISS";
            case AccessibilityNodeInfo.ACTION_SET_TEXT -> "ACTION_SET_TEXT";
            // From here the ids are framework resource ids. Each name drops the
            // accessibilityAction prefix and writes the rest in upper snake case after ACTION_, so
            // accessibilityActionImeEnter becomes "ACTION_IME_ENTER".
            case android.R.id.accessibilityActionShowOnScreen -> "ACTION_SHOW_ON_SCREEN";
            case android.R.id.accessibilityActionScrollToPosition -> "ACTION_SCROLL_TO_POSITION";
            case android.R.id.accessibilityActionScrollUp -> "ACTION_SCROLL_UP";
            case android.R.id.accessibilityActionScrollLeft -> "ACTION_SCROLL_LEFT";
            case android.R.id.accessibilityActionScrollDown -> "ACTION_SCROLL_DOWN";
            case android.R.id.accessibilityActionScrollRight -> "ACTION_SCROLL_RIGHT";
            case android.R.id.accessibilityActionPageUp -> "ACTION_PAGE_UP";
            case android.R.id.accessibilityActionPageDown -> "ACTION_PAGE_DOWN";
            case android.R.id.accessibilityActionPageLeft -> "ACTION_PAGE_LEFT";
            case android.R.id.accessibilityActionPageRight -> "ACTION_PAGE_RIGHT";
            case android.R.id.accessibilityActionContextClick -> "ACTION_CONTEXT_CLICK";
            case android.R.id.accessibilityActionSetProgress -> "ACTION_SET_PROGRESS";
            case android.R.id.accessibilityActionMoveWindow -> "ACTION_MOVE_WINDOW";
            case android.R.id.accessibilityActionShowTooltip -> "ACTION_SHOW_TOOLTIP";
            case android.R.id.accessibilityActionHideTooltip -> "ACTION_HIDE_TOOLTIP";
            case android.R.id.accessibilityActionPressAndHold -> "ACTION_PRESS_AND_HOLD";
            case android.R.id.accessibilityActionImeEnter -> "ACTION_IME_ENTER";
            case android.R.id.accessibilityActionDragStart -> "ACTION_DRAG_START";
            case android.R.id.accessibilityActionDragDrop -> "ACTION_DRAG_DROP";
            case android.R.id.accessibilityActionDragCancel -> "ACTION_DRAG_CANCEL";
            case android.R.id.accessibilityActionShowTextSuggestions -> "ACTION_SHOW_TEXT_SUGGESTIONS";
            case android.R.id.accessibilityActionScrollInDirection -> "ACTION_SCROLL_IN_DIRECTION";
            // Any other value, 0 included, lands here, so an unrecognised id yields this name
            // instead of null or an exception.
            default -> "ACTION_UNKNOWN";
        };
    }
}
