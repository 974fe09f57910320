/*
 * Two thread choices, IO and MAIN.
 */
package app.imageload;

public enum ThreadMode {
    IO,
    MAIN
}
