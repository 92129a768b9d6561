/*
 * Settings that one elevation request shares between TileLoader and its tasks: input and output
 * tile sets and coverages, the vertex reference, the ancestor distance, the tile model factory and
 * column wrapping. All eight fields are final.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.reference.ILcdGeoReference;

public class TileRequestContext {
    public final TileSet inputGrid;
    public final FeatureCoverage inputFormat;
    /**
     * TileLoader subtracts this from the requested level, clamped at 0, to pick the ancestor level
     * it loads.
     */
    public final int maxLevel;
    public final TileModelFactory factory;
    public final TileSet outputGrid;
    public final FeatureCoverage outputFormat;
    public final ILcdGeoReference reference;
    /**
     * When true, TileLoader requests column neighbours across the first and last columns.
     */
    public final boolean wrapAround;

    public TileRequestContext(TileSet inputGrid, FeatureCoverage inputFormat, TileSet outputGrid, FeatureCoverage outputFormat, ILcdGeoReference reference, int maxLevel, TileModelFactory factory, boolean wrapAround) {
        this.inputGrid = inputGrid;
        this.inputFormat = inputFormat;
        this.maxLevel = maxLevel;
        this.factory = factory;
        this.outputGrid = outputGrid;
        this.outputFormat = outputFormat;
        this.reference = reference;
        this.wrapAround = wrapAround;
    }
}
