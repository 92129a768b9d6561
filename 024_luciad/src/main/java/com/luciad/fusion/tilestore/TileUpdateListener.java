/*
 * Listener that fetchTile passes to doFetchTile, built around its DelegatingFuture.
 */
package com.luciad.fusion.tilestore;

public interface TileUpdateListener
extends C {
    public void onTileUpdate(long tag, long meta, long size);

    public void onTileDone();
}
