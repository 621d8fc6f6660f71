// Stand-in for androidx.core's font callback that applies a loaded Typeface.
package text;

import android.graphics.Typeface;

public interface TypefaceApplier {
    void apply(Typeface typeface);
}
