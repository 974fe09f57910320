/*
 * Has three constants, so ordinal() runs from 0 for MEMORY to 2 for NETWORK.
 */
package app.imageload;

/**
 * Where a response came from.
 */
public enum ResponseSource {
    MEMORY, DISK, NETWORK
}
