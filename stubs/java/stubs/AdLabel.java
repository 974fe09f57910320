// Shared by the ad SDK stand-ins (Google Mobile Ads, Audience Network, Pangle, the mediation SDK):
// the plain box a loaded banner shows.
package stubs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdLabel {
    /** A centred label on a solid colour, e.g. "#FFF3C4". */
    public static TextView create(Context context, String text, String color) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.parseColor(color));
        return label;
    }
}
