package com.luciad.fusion.tilestore;

import com.luciad.internal.fusion.tilestore.SwappableFuture;

/**
 * Task that runs a query on the local store of a {@link CachingTileStore}.
 */
class TileTask implements Runnable {

    final TileCallback callback;
    final TileQuery request;
    final SwappableFuture result;
    final CachingTileStore store;

    TileTask(CachingTileStore owner, TileCallback callback, TileQuery request, SwappableFuture result) {
        this.store = owner;
        this.callback = callback;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        // Runs on the life-cycle executor. The local query's future replaces the one in result.
        store.fetchFromLocal(callback, request, result);
    }
}
