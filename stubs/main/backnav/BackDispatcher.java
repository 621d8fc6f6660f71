// Stand-in for androidx.activity's OnBackPressedDispatcher.
package backnav;

public class BackDispatcher {
}
