/*
 * Listener that readTile passes to doReadTile, built around its DelegatingFuture.
 */
package com.luciad.fusion.tilestore;

public interface RangeListener
extends C {
    public void onRangeStart(long tag, long meta, long size);

    public void onRangeEnd(long tag, long meta, long size);
}
