/*
 * Asks the loader to produce each tile in a fixed list, all as elevation tiles, with the loader's
 * execution mode and the loader itself as callbacks. After the loop it drops its references to the
 * context and the list. cancel does nothing, and the task is never deferred.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tile.tiles.TileIndex;

import java.util.List;

class TileBatchTask implements CancellableTask {
    final TileLoader owner;
    private TileRequestContext context;
    private List<TileIndex> keys;

    public TileBatchTask(TileLoader MultiTileLoadTask, TileRequestContext handle, List<TileIndex> keys) {
        this.owner = MultiTileLoadTask;
        this.context = handle;
        this.keys = keys;
    }

    @Override
    public void run() {
        for (TileIndex key : keys) {
            owner.produceTile(context.outputGrid, key, context.outputFormat,
                    context.reference, CoverageLookup.ELEVATION_TILE_TYPE, owner.listener, owner, owner.key.getUserObject());
        }

        // Cleared so a finished task no longer keeps the context or the key list reachable.
        context = null;
        keys = null;
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isDeferred() {
        return false;
    }
}
