// Stand-in for androidx.core's AccessibilityViewCommand.CommandArguments.
package support;

public abstract class ActionArgumentsBase {
}
