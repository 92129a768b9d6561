package com.luciad.format.jpeg2000;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TileGridRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;

import java.awt.image.ColorModel;

/**
 * {@code TileGridRaster} implementation for rasters read from JP2 files.
 * This type of raster consists of two-dimensional arrays of other rasters,
 * and dispatches {@code dispose()} calling to all its rasters.
 */
class TiledRaster extends TileGridRaster implements Disposable {

    private final ILcdTile[][] tiles;

    /**
     * Creates a new {@code TiledRaster}.
     * @param bounds The bounds of this raster.
     * @param tiles The rasters contained by this raster.
     * @param model The color model for this raster.
     */
    private TiledRaster(
            ILcdBounds bounds,
            double modelOriginX,
            double modelOriginY,
            ILcdTile[][] tiles,
            double pixelSize,
            int bounds_height,
            ColorModel model
    ) {
        super(bounds, modelOriginX, modelOriginY, tiles, pixelSize, bounds_height, model);
        // This is the same grid that was given to the superclass, so dispose() reaches the tiles
        // the raster actually draws from.
        this.tiles = tiles;
    }

    @Override
    public void dispose() {
        // Disposal tolerates a null grid and null rows. Null tiles and tiles that do not implement
        // Disposable fail the instanceof check and are skipped.
        if (tiles != null) {
            for (int i = 0; i < tiles.length; ++i) {
                ILcdTile[] tileRow = tiles[i];
                if (tileRow != null) {
                    for (int j = 0; j < tileRow.length; ++j) {
                        ILcdTile tile = tileRow[j];
                        if (tile instanceof Disposable) {
                            ((Disposable) tile).dispose();
                        }
                    }
                }
            }
        }
    }

}
