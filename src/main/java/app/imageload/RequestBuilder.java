/*
 * Fluent builder whose setters return itself for chaining; submit with a callback or loadInto with
 * an ImageView finishes it and returns a Request2.
 */
package app.imageload;

import android.widget.ImageView;

public interface RequestBuilder {

    RequestBuilder setPlaceholder(int placeholderRes);
    RequestBuilder setDecodeMode(DecodeMode mode);
    RequestBuilder setKey(String key);
    Request2 submit(Callback2 callback);
    RequestBuilder setRetryCount(int retryCount);
    Request2 loadInto(ImageView view);
    RequestBuilder setListener(LoadListener listener);
}
