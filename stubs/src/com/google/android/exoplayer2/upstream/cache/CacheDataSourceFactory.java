package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/*
 * Stand-in for ExoPlayer 2.6.1's CacheDataSourceFactory (exoplayer-core, not served): makes
 * CacheDataSources that read from the SimpleCache and fill it from the upstream source.
 */
public final class CacheDataSourceFactory implements DataSource.Factory {

    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource((SimpleCache) cache, upstreamFactory.createDataSource());
    }
}
