package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Stand-in for ExoPlayer 2.6.1's SimpleCache (exoplayer-core, not served): a folder of cached
 * resources, one file per cache key, written whole by CacheDataSource and kept in size by the
 * evictor. (The library caches spans of resources; this one caches only whole ones.)
 */
public final class SimpleCache implements Cache {

    private static final String SUFFIX = ".exo";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    /** The complete cached file for key, marked as just used, or null. */
    synchronized File getCachedFile(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** A new file to write the resource for key into; commitFile makes it the cached one. */
    synchronized File startFile(String key) {
        cacheDir.mkdirs();
        return new File(cacheDir, name(key) + "." + System.nanoTime() + TEMP_SUFFIX);
    }

    /** Makes a fully written file the cached copy for key and evicts what no longer fits. */
    synchronized void commitFile(File writtenFile, String key) {
        File file = fileFor(key);
        file.delete();
        if (!writtenFile.renameTo(file)) {
            writtenFile.delete();
            return;
        }
        if (evictor instanceof LeastRecentlyUsedCacheEvictor) {
            File[] cached = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.isFile() && f.getName().endsWith(SUFFIX);
                }
            });
            if (cached != null) {
                ((LeastRecentlyUsedCacheEvictor) evictor).evict(cached);
            }
        }
    }

    private File fileFor(String key) {
        return new File(cacheDir, name(key) + SUFFIX);
    }

    private static String name(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                name.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
