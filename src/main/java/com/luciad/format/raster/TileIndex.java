/*
 * Holds two long arrays, offsets and sizes, stored by reference without copying.
 */
package com.luciad.format.raster;

class TileIndex {
    public final long[] offsets;
    public final long[] sizes;

    public TileIndex(long[] offsets, long[] sizes) {
        this.offsets = offsets;
        this.sizes = sizes;
    }
}
