package com.google.android.exoplayer2.upstream;

import android.content.Context;

/*
 * Stand-in for ExoPlayer 2.6.1's DefaultDataSourceFactory (exoplayer-core, not served): makes
 * DefaultDataSources that read files, content: URIs and http(s) URLs with the given user agent.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(context, userAgent);
    }
}
