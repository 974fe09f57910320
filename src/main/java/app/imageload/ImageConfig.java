/*
 * Gathers a key generator, executor, memory cache, three stores, logger and cache configuration
 * behind one accessor interface.
 */
package app.imageload;

import java.util.concurrent.ExecutorService;

public interface ImageConfig {

    KeyGenerator getKeyGenerator();
    ExecutorService getExecutor();

    MemoryCache getMemoryCache();
    BitmapStore getBitmapStore();
    DiskStore getDiskStore();
    ByteStore getByteStore();

    Logger getLogger();
    CacheConfig getCacheConfig();
}
