package com.luciad.format.jpeg2000;

import com.luciad.format.raster.CompositeRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;

/**
 * {@code CompositeRaster} implementation for rasters read from JP2 files.
 * This kind of rasters consists of arrays of other rasters,
 * and dispatches {@code dispose()} calling to all its rasters.
 *
 */
class MultiRaster extends CompositeRaster implements Disposable {

    /**
     * This is the same array that was given to the superclass, so dispose() reaches exactly the
     * rasters the composite uses.
     */
    private final ILcdRaster[] rasters;

    /**
     * Creates a new {@code MultiRaster}.
     * @param bounds The bounds of this raster.
     * @param rasters The rasters contained by this raster.
     */
    MultiRaster(ILcdBounds bounds, ILcdRaster[] rasters) {
        super(bounds, rasters);
        this.rasters = rasters;
    }

    /**
     * Only rasters that implement Disposable are disposed. Null entries fail the instanceof check
     * and are skipped.
     */
    @Override
    public void dispose() {
        for (int i = 0; i < rasters.length; ++i) {
            ILcdRaster raster = rasters[i];
            if (raster instanceof Disposable) {
                ((Disposable) raster).dispose();
            }
        }
    }
}
