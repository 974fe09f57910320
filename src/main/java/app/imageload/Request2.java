/*
 * Read-only request view: key, target width and height, scale type and URL.
 */
package app.imageload;

import android.widget.ImageView;

public interface Request2 {

    String getKey();

    int getWidth();
    int getHeight();
    ImageView.ScaleType getScaleType();

    String getUrl();

}
