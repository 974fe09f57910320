/*
 * Single-method sink for log message strings.
 */
package app.imageload;

public interface Logger {
    void log(String msg);
}
