package app.imageload;

import androidx.annotation.NonNull;

/**
 * Starts a request builder for a URL; the result is declared non-null.
 */
public interface RequestFactory {

    @NonNull
    RequestBuilder load(String url);
}
