package app.imageload;

import android.graphics.Bitmap;

/**
 * Keeps decoded Bitmaps in memory by string key.
 */
public interface MemoryCache extends Store<String, Bitmap> {
}
