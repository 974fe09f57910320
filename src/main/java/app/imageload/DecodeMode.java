/*
 * Three decode choices: AUTO, BITMAP and RAW.
 */
package app.imageload;

public enum DecodeMode {
    AUTO,
    BITMAP,
    RAW
}
