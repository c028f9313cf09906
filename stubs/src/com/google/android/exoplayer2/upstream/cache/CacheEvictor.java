package com.google.android.exoplayer2.upstream.cache;

/*
 * Stand-in for ExoPlayer 2.6.1's CacheEvictor (exoplayer-core, not served). SimpleCache asks
 * LeastRecentlyUsedCacheEvictor, the only evictor, directly, so the type has no public members.
 */
public interface CacheEvictor {
}
