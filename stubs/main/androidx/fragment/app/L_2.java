// Stand-in for an androidx fragment activity, a back-handling activity.
package androidx.fragment.app;

import backnav.BackHandlingActivity;

public class L_2 extends BackHandlingActivity {
}
