/*
 * Supplies a cache's maximum size, maximum entry count and directory.
 */
package app.imageload;

import java.io.File;

public interface CacheConfig {

    long getMaxSize();

    int getMaxCount();

    File getDirectory();
}
