/*
 * Adds tile validation to CompressedCoverageStore by routing every writeTile call through a
 * ProgressAdapter bound to this coverage and the tile's index.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.tilestore.coverage.CompressedCoverageStore;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A {@link TileChannelStore} that reports corrupt tiles to the owning {@link ValidatingStore}.
 *
 * @see CompressedCoverageStore
 */
class ValidatingCoverage extends CompressedCoverageStore {

    final ValidatingStore store;

    ValidatingCoverage(ValidatingStore store, TileChannelStore coverage, boolean compressContent, boolean wrap) {
        super(coverage, compressContent, wrap);
        this.store = store;
    }

    @Override
    public Future<GetResult> writeTile(TileIndex index, long start, WritableByteChannel channel, ByteBuffer buf,
                                       ProgressListener2 callback) {
        // A fresh adapter per call carries the index, so a content change reported during this
        // write reaches the store's corrupt-tile handler naming this coverage and tile.
        return super.writeTile(index, start, channel, buf, new ProgressAdapter(store, callback, this, index));
    }
}
