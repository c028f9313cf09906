package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/*
 * Stand-in for ExoPlayer 2.6.1's LeastRecentlyUsedCacheEvictor (exoplayer-core, not served):
 * keeps a SimpleCache folder within maxBytes by deleting the files used longest ago first.
 */
public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {

    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Deletes the least recently used cache files until the rest fit in maxBytes. */
    void evict(File[] cacheFiles) {
        long total = 0;
        for (File file : cacheFiles) {
            total += file.length();
        }
        if (total <= maxBytes) {
            return;
        }
        File[] byLastUse = cacheFiles.clone();
        Arrays.sort(byLastUse, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long lastA = a.lastModified();
                long lastB = b.lastModified();
                return lastA < lastB ? -1 : (lastA == lastB ? 0 : 1);
            }
        });
        for (File file : byLastUse) {
            if (total <= maxBytes) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
