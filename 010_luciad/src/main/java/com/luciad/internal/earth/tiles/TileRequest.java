package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * Subclass of a {@link TileRequestData} that also holds a value and a {@link WeakReference} to the
 * {@link TileRequestQueue} that created it, and which removes itself from that queue
 * when the listener is notified, before passing the event on to the delegate listener.<br>
 * For internal use only.
 */
public class TileRequest<E> extends TileRequestData implements TileListener {

    private final WeakReference<TileRequestQueue<E>> cache;
    private final boolean lookup;
    private E value;

    public TileRequest(WeakReference<TileRequestQueue<E>> cache, Tile tile,
                       TileListener listener, Object userObject) {
        super(tile, listener, userObject);
        this.cache = cache;
        lookup = false;
    }

    public TileRequest(WeakReference<TileRequestQueue<E>> cache, TileSetCoverage layer, int level, long tileX, long tileY,
                       ILcdGeoReference reference, TileDescriptor options, TileListener listener, Object userObject, boolean isLookup) {
        // The isLookup argument becomes the strict flag used in equality. The lookup field is set
        // to true for every entry built this way.
        super(level, tileX, tileY, layer, reference, options, listener, userObject, isLookup);
        this.cache = cache;
        lookup = true;
    }

    public boolean isLookup() {
        return lookup;
    }

    public E get() {
        return value;
    }

    public void set(E value) {
        this.value = value;
    }

    /**
     * Returning this makes producers notify the entry, so it can leave its queue before the real
     * listener runs.
     */
    @Override
    public TileListener getListener() {
        // Replace with this, since this will be used when calling an event on a tile
        return this;
    }

    public TileListener getDelegate() {
        return super.getListener();
    }

    @Override
    public void tileReady(Tile toot, Object userObject) {
        // The entry leaves the queue before the delegate runs, so a delegate that re-adds an equal
        // request keeps that new entry.
        finish();
        getDelegate().tileReady(toot, userObject);
    }

    @Override
    public void tileFailed(int level, long row, long col, TileSetCoverage layer,
                           ILcdGeoReference reference, TileDescriptor options,
                           Object userObject, String errorMessage, Exception exception) {

        finish();
        getDelegate().tileFailed(
                level, row, col, layer, 
                reference, options, 
                userObject, errorMessage, exception);
    }

    private void finish() {
        // If the queue has been collected there is nothing to remove from, and only the delegate
        // is notified.
        TileRequestQueue<E> tileRequestQueue = cache.get();
        if (tileRequestQueue != null) {
            tileRequestQueue.restoreEntry(this);
        }
    }
}
