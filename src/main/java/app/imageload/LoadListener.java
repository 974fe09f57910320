/*
 * Notified at the start and end of a load, with a source label and the request.
 */
package app.imageload;

public interface LoadListener {
    void onLoadStart(String source, Request2 req);

    void onLoadEnd(String source, Request2 req);
}
