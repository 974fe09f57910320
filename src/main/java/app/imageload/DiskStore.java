/*
 * String-keyed byte-array store, typed apart from ByteStore.
 */
package app.imageload;

public interface DiskStore extends Store<String, byte[]> {
}
