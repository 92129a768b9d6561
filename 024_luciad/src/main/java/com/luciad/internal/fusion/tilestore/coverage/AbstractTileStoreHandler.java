package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tile.TileId;
import com.luciad.fusion.tilestore.DataListener;
import com.luciad.fusion.tilestore.DigestListener;
import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.fusion.tilestore.RangeListener;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileUpdateListener;
import com.luciad.internal.fusion.tilestore.DataAdapter;
import com.luciad.internal.fusion.tilestore.DigestAdapter;
import com.luciad.internal.fusion.tilestore.ProgressAdapter;
import com.luciad.internal.fusion.tilestore.RangeAdapter;
import com.luciad.internal.fusion.tilestore.TileUpdateAdapter;

import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A tile store implementation that forwards the listener-based methods to their adapter-based counterparts.
 */
public abstract class AbstractTileStoreHandler extends TileChannelStore {
    /**
     * Retrieves the contents of a tile into a channel. Subclasses must not implement this method.
     */
    @Override
    public final Future<?> doWriteTile(ProgressListener listener, TileId tile, long tileSize, WritableByteChannel channel, ByteBuffer bb) {
        return writeTile(tile, tileSize, channel, bb, new ProgressAdapter(listener));
    }

    /**
     * Fetches tile info for a tile. Subclasses must not implement this method.
     */
    @Override
    public final Future<?> doFetchTile(TileUpdateListener listener, TileId id) {
        return fetchTile(id, new TileUpdateAdapter(listener));
    }

    /**
     * Reads the contents of a tile from a channel. Subclasses must not implement this method.
     */
    @Override
    public final Future<?> doReadTile(RangeListener listener, TileId id, ReadableByteChannel channel, ByteBuffer bb) {
        return readTile(id, channel, bb, new RangeAdapter(listener));
    }

    /**
     * Reads from a channel. Subclasses must not implement this method.
     */
    @Override
    public final Future<?> doReadAsync(DigestListener listener, ReadableByteChannel channel) {
        return readAsync(channel, new DigestAdapter(listener));
    }

    /**
     * Writes into a channel. Subclasses must not implement this method.
     */
    @Override
    public final Future<?> doWriteAsync(DataListener listener, WritableByteChannel channel) {
        // The two null arguments are passed straight through, so this path supplies none of those
        // values.
        return writeAsync(channel, null, null, new DataAdapter(listener));
    }
}
