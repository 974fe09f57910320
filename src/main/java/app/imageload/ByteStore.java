/*
 * String-keyed store holding raw byte arrays.
 */
package app.imageload;

public interface ByteStore extends Store<String, byte[]> {
}
