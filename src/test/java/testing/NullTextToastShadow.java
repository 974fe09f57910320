/*
 * Robolectric shadow for Toast.makeText that swaps a null text for an empty string before
 * delegating to ShadowToast, so makeText(context, null, duration) followed by setText works under
 * test.
 */
package testing;

import android.content.Context;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast shadow fails on the null text that the app passes before setText (Android takes it).
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
