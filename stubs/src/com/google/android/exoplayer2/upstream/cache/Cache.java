package com.google.android.exoplayer2.upstream.cache;

/*
 * Stand-in for ExoPlayer 2.6.1's Cache (exoplayer-core, not served). SimpleCache is the only
 * cache; CacheDataSource uses it directly, so the type has no public members here.
 */
public interface Cache {
}
