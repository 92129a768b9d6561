/*
 * Binds one tile, named by its coverage and index, to a caller's ProgressListener2. Progress,
 * failure and success pass straight through, and an argument-free content-change notification
 * still names the tile when it is reported as corrupt.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.tilestore.coverage.ContentChangeListener;

/**
 * Forwards progress and results to a callback and reports content changes
 * to the corrupt tile handler of the owning store.
 */
class ProgressAdapter implements ContentChangeListener {
    private final ProgressListener2 callback;
    private final TileChannelStore tile;
    private final TileIndex tileKey;

    /**
     * The handler is read through the owner at each change; ValidatingStore's constructor rejects
     * a null handler, so this lookup never finds null.
     */
    final ValidatingStore owner;

    ProgressAdapter(ValidatingStore owner, ProgressListener2 callback, TileChannelStore tile, TileIndex tileKey) {
        this.owner = owner;
        this.callback = callback;
        this.tile = tile;
        this.tileKey = tileKey;
    }

    @Override
    public void onContentChanged() {
        // onContentChanged has no parameters, so the coverage and index captured at construction
        // are what identify the corrupt tile.
        owner.corruptTileHandler.onCorruptTile(tile, tileKey);
    }

    @Override
    public void onProgress(long soFar, long total) {
        callback.onProgress(soFar, total);
    }

    @Override
    public void onFailure(Throwable result) {
        callback.onFailure(result);
    }

    public void deliver(GetResult result) {
        callback.onSuccess(result);
    }

    /**
     * Success is routed through deliver, the one place that hands a GetResult to the callback.
     */
    @Override
    public void onSuccess(GetResult result) {
        deliver(result);
    }
}
