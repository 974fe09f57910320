/*
 * String-keyed store holding decoded Android bitmaps.
 */
package app.imageload;

import android.graphics.Bitmap;

public interface BitmapStore extends Store<String, Bitmap> {
}
