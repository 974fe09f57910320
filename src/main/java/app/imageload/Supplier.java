/*
 * Produces a value of type T on demand.
 */
package app.imageload;

public interface Supplier<T> {
    T get();
}
