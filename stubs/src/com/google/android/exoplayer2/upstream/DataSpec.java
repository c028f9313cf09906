package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/*
 * Stand-in for ExoPlayer 2.6.1's DataSpec (exoplayer-core, not served): which bytes of which
 * resource a DataSource is opened for. Only the fields the stand-in data sources use.
 */
public final class DataSpec {

    public final Uri uri;
    /** Where the wanted bytes start in the whole resource. */
    public final long absoluteStreamPosition;
    /** Where the wanted bytes start in the resource as this data source sees it. */
    public final long position;
    /** How many bytes are wanted, or C.LENGTH_UNSET for all to the end. */
    public final long length;
    /** Names the resource in a cache, and seeds AesCipherDataSource's nonce; may be null. */
    public final String key;

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = absoluteStreamPosition;
        this.length = length;
        this.key = key;
    }
}
