/*
 * Result callback: success passes a value supplier, failure a count, URL and optional throwable.
 */
package app.imageload;

import androidx.annotation.Nullable;

public interface Callback2<T> {

    void onSuccess(Supplier<T> supplier);
    void onFailure(int count, String url, @Nullable Throwable e);
}
