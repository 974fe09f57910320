/*
 * Generic key-value store; put reports its outcome as a boolean.
 */
package app.imageload;

public interface Store<K, V> {

    V get(K key);

    boolean put(K key, V value);
}
