package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;

/**
 * Data object encapsulating all data necessary for specifying a tile of an earth globe.<br>
 * For internal use only.
 */
public class TileRequestData {

    protected final int level;
    protected final long tileX;
    protected final long tileY;
    protected final WeakReference<TileSetCoverage> layer;
    protected final ILcdGeoReference reference;
    protected final TileDescriptor options;
    protected final TileListener listener;
    protected final Object userObject;
    private final boolean strict;
    /**
     * The hash is fixed at construction from the layer as it was then. It stays stable for hash
     * tables even after the weak layer reference is cleared.
     */
    private final int hash;

    public TileRequestData(Tile tile, TileListener listener, Object userObject) {
        this(tile.getLevel(), tile.getTileX(), tile.getTileY(), tile.getCoverage(), 
             tile.getReference(), tile.getTileGrid(), 
             listener, userObject);
    }

    public TileRequestData(int level, long tileX, long tileY, TileSetCoverage layer,
                           ILcdGeoReference reference, TileDescriptor options, TileListener listener, Object userObject) {
        this(level, tileX, tileY, layer, reference, options, listener, userObject, false);
    }

    public TileRequestData(int level, long tileX, long tileY, TileSetCoverage layer,
                           ILcdGeoReference reference, TileDescriptor options, 
                           TileListener listener, Object userObject, boolean strict) {

        this.level = level;
        this.tileX = tileX;
        this.tileY = tileY;
        this.layer = new WeakReference<TileSetCoverage>(layer);
        this.reference = reference;
        this.options = options;
        this.listener = listener;
        this.userObject = userObject;
        this.strict = strict;
        this.hash = computeHash(layer, level, tileX, tileY);
    }

    /**
     * Only layer and coordinates feed the hash. Requests that differ only in reference, options,
     * listener or user object share a hash and are told apart by equals.
     */
    protected static int computeHash(TileSetCoverage layer, int level, long tileX, long tileY) {
        int result = (layer != null ? layer.hashCode() : 0);
        result = 31 * result + level;
        // Folds the high 32 bits into the low ones, so coordinates that differ only above bit 31
        // still hash differently.
        result = 31 * result + (int) (tileX ^ (tileX >>> 32));
        result = 31 * result + (int) (tileY ^ (tileY >>> 32));
        return result;
    }

    public TileSetCoverage getLayer() {
        return layer.get();
    }

    public int getLevel() {
        return level;
    }

    public long getTileX() {
        return tileX;
    }

    public long getTileY() {
        return tileY;
    }

    public ILcdGeoReference getReference() {
        return reference;
    }

    public TileDescriptor getOptions() {
        return options;
    }

    public TileListener getListener() {
        return listener;
    }

    public Object getUserObject() {
        return userObject;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (o instanceof TileRequestData) {
            return sameAs((TileRequestData) o);
        }
        return false;
    }

    /**
     * Final so that subclasses such as TileRequest compare with the same rules used to build the
     * hash.
     */
    protected final boolean sameAs(TileRequestData tr) {
        if (level != tr.level) return false;
        if (tileX != tr.tileX) return false;
        if (tileY != tr.tileY) return false;
        TileSetCoverage thisLayer = layer.get();
        TileSetCoverage trLayer = tr.layer.get();
        // Layers are compared with equals here, and a cleared layer equals only another cleared
        // layer.
        if (!(thisLayer != null ? thisLayer.equals(trLayer) : trLayer == null)) return false;
        if (!reference.equals(tr.reference)) return false;
        // Options are compared with a compatibility check that takes both strict flags, not with
        // plain equality. Two requests may therefore be equal without having equal options.
        if (!CoverageLookup.isCompatibleTypeWithFlags(options, strict, tr.options, tr.strict)) return false;
        // Uses the stored listener field, not getListener(), which subclasses may override.
        if (!listener.equals(tr.listener)) return false;
        if (!(userObject != null ? userObject.equals(tr.userObject) : tr.userObject == null)) return false;

        return true;
    }

    /**
     * Final to keep hashCode consistent with the final sameAs.
     */
    public final int hashCode() {
        return hash;
    }

    public String toString() {
        return "TLcdEarthTileRequest{" +
               "fLevel=" + level +
               ", fTileX=" + tileX +
               ", fTileY=" + tileY +
               '}';
    }

    /**
     * Returns <code>true</code> in case the given tile matches this tile request, meaning
     * it has the same level, column and row, using a layer of the same instance.
     * @param toot the tile to compare to.
     * @return <code>true</code> in case of a match.
     */
    public boolean matchesTile(Tile toot) {
        // Unlike equals, the layer must be the very same instance.
        return (level == toot.getLevel() &&
                tileX == toot.getTileX() &&
                tileY == toot.getTileY() &&
                layer.get() == toot.getCoverage());
    }

    /**
     * Verifies whether the given tile address matches the values in this request object.
     * The layer must be the same instance as the one referenced by this request.
     * @param level the level to compare to.
     * @param row the row to compare to.
     * @param col the column to compare to.
     * @param layer the layer to match.
     * @return <code>true</code> when the arguments match the values of this object.
     */
    public boolean matchesCoords(int level, long row, long col, TileSetCoverage layer) {
        return (getLevel() == level &&
                getTileX() == row &&
                getTileY() == col &&
                this.layer.get() == layer);
    }
}
