package activity.result;

import android.content.Intent;

import androidx.fragment.app.L_2;

import sync.SyncResult;

public abstract class ResultContract {
    /**
     * Returning null here means no synchronous result is offered.
     */
    public SyncResult getSynchronousResult(L_2 context, Object input) {
        return null;
    }

    public abstract Intent createIntent(L_2 context, Object input);

    public abstract Object parseResult(int resultCode, Intent intent);
}
