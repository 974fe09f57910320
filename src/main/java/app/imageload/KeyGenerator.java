/*
 * Derives separate memory and disk cache keys from one request.
 */
package app.imageload;

public interface KeyGenerator {
    String getMemoryKey(Request2 req);
    String getDiskKey(Request2 req);
}
