/*
 * Abstract contract for starting an activity from an input and parsing its result. If a subclass
 * does not override getSynchronousResult, it returns null.
 */
package activity.result;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.L_2;

public abstract class ResultContract {
    public ActivityResultContract.SynchronousResult getSynchronousResult(L_2 context, Object input) {
        return null;
    }

    public abstract Intent createIntent(L_2 context, Object input);

    public abstract Object parseResult(int resultCode, Intent intent);
}
