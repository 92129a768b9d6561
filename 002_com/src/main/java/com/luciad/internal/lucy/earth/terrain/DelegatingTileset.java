/*
 * Forwards every tile-set query and tile request to whatever createDelegate returns at the moment
 * of the call, so a subclass can swap the underlying tile set without callers noticing. Each
 * forwarding method goes through currentDelegate, which asks the subclass afresh and substitutes a
 * fixed placeholder tile set when the answer is null. No delegate is cached here, so the subclass
 * alone decides whether repeated calls yield the same instance.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.b.a_2;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;

public abstract class DelegatingTileset
implements com.luciad.earth.tileset.ILcdEarthTileSet {
    /**
     * Placeholder over lon/lat bounds from 0 to 1 on both axes, used whenever createDelegate
     * yields null so that no forwarding method dereferences null.
     */
    private com.luciad.earth.tileset.ILcdEarthTileSet fallbackTileset = new com.luciad.earth.b.b.l(new TLcdLonLatBounds(0.0, 0.0, 1.0, 1.0), 1, 1);

    /**
     * Called once for every forwarded operation, under this object's monitor, so even a simple
     * getLevelCount pays its cost; returning null selects the fallback.
     */
    protected abstract com.luciad.earth.tileset.ILcdEarthTileSet createDelegate();

    /**
     * Synchronized on this instance, so concurrent callers run createDelegate one at a time; the
     * monitor is released before the delegate's own method runs.
     */
    private synchronized com.luciad.earth.tileset.ILcdEarthTileSet currentDelegate() {
        com.luciad.earth.tileset.ILcdEarthTileSet delegate = this.createDelegate();
        if (delegate == null) {
            // A null answer is not remembered: the subclass is asked again on the next call and
            // may then return a real delegate.
            delegate = this.fallbackTileset;
        }
        return delegate;
    }

    @Override
    public void produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, com.luciad.reference.ILcdGeoReference reference, com.luciad.earth.b.n format, com.luciad.earth.b.o fetchMode, com.luciad.earth.b.h listener, Object userObject) {
        // The caller's fetch mode is not forwarded; the delegate always receives o.Hm, whatever
        // was passed.
        this.currentDelegate().produceTile(coverage, level, row, column, reference, format, com.luciad.earth.b.o.Hm, listener, userObject);
    }

    @Override
    public void dispose() {
        // Disposes whatever createDelegate returns now, which is the fallback if the subclass
        // yields null at that moment.
        this.currentDelegate().dispose();
    }

    @Override
    public com.luciad.shape.ILcdBounds getBounds() {
        return this.currentDelegate().getBounds();
    }

    @Override
    public int getLevelCount() {
        return this.currentDelegate().getLevelCount();
    }

    @Override
    public long getTileRowCount(int level) {
        return this.currentDelegate().getTileRowCount(level);
    }

    @Override
    public long getTileColumnCount(int level) {
        return this.currentDelegate().getTileColumnCount(level);
    }

    @Override
    public int getTileSetCoverageCount() {
        return this.currentDelegate().getTileSetCoverageCount();
    }

    @Override
    public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
        return this.currentDelegate().getTileSetCoverage(index);
    }

    @Override
    public boolean containsTileSetCoverage(String coverageName) {
        return this.currentDelegate().containsTileSetCoverage(coverageName);
    }

    @Override
    public com.luciad.earth.tileset.ILcdEarthTileSetCoverage getTileSetCoverage(String coverageName) {
        return this.currentDelegate().getTileSetCoverage(coverageName);
    }

    @Override
    public void updateTile(a_2 tile, com.luciad.earth.b.o fetchMode, com.luciad.earth.b.h listener, Object userObject) {
        this.currentDelegate().updateTile(tile, fetchMode, listener, userObject);
    }

    @Override
    public a_2 updateTile(a_2 tile, Object userObject) throws IOException {
        return this.currentDelegate().updateTile(tile, userObject);
    }

    @Override
    public void cancelTile(int level, long row, long column, com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, com.luciad.reference.ILcdGeoReference reference, com.luciad.earth.b.n format, com.luciad.earth.b.h listener, Object userObject) {
        this.currentDelegate().cancelTile(level, row, column, coverage, reference, format, listener, userObject);
    }

    @Override
    public boolean containsTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, Object userObject) {
        return this.currentDelegate().containsTile(coverage, level, row, column, userObject);
    }

    @Override
    public a_2 produceTile(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, int level, long row, long column, com.luciad.reference.ILcdGeoReference reference, com.luciad.earth.b.n format, Object userObject) throws IOException {
        // Synchronous form passes every argument through unchanged, and any IOException from the
        // delegate reaches the caller.
        return this.currentDelegate().produceTile(coverage, level, row, column, reference, format, userObject);
    }

    @Override
    public boolean isGeoReferenceSupported(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, com.luciad.reference.ILcdGeoReference reference) {
        return this.currentDelegate().isGeoReferenceSupported(coverage, reference);
    }

    @Override
    public boolean isFormatSupported(com.luciad.earth.tileset.ILcdEarthTileSetCoverage coverage, com.luciad.earth.b.n format) {
        return this.currentDelegate().isFormatSupported(coverage, format);
    }
}
