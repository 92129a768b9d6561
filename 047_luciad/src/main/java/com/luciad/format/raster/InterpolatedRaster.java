/*
 * Returns bilinearly interpolated values from a grid of raster tiles. It falls back to the default
 * value for points outside the bounds, outside the tile grid, in a null tile, or whose
 * neighbouring pixels include the missing-data marker.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;

import java.awt.image.ColorModel;

public class InterpolatedRaster extends TileArrayRaster implements RasterLevel {

    // pixel value that marks missing data
    private int valueMask = fDefaultValue;

    public InterpolatedRaster(ILcdBounds aBounds,
                              Tile[][] aTiles,
                              double aTileSize,
                              int aDefaultValue,
                              ColorModel aColorModel) {
        super(aBounds, aTiles, aTileSize, aDefaultValue, aColorModel);
    }

    public InterpolatedRaster(ILcdBounds aBounds,
                              double aCornerX, double aCornerY,
                              Tile[][] aTiles,
                              double aTileSize,
                              int aDefaultValue,
                              ColorModel aColorModel) {
        super(aBounds, aCornerX, aCornerY, aTiles, aTileSize, aDefaultValue, aColorModel);
    }

    @Override
    public int retrieveValue(double modelX, double modelY) {
        if (!fBounds.contains2D(modelX, modelY)) {
            return fDefaultValue;
        }

        // compute tile indices and relative tile coordinates
        double corner0 = fCorner.getX();
        double corner1 = fCorner.getY();
        // A point west of the corner is measured from a corner moved one bounds width further
        // west.
        if (modelX < corner0) {
            corner0 = fCorner.getX() - fBounds.getWidth();
        }
        modelX -= corner0;
        // Rows count downward from the corner's y.
        modelY = corner1 - modelY;
        double tileIndex0 = modelX / fTileWidth;
        double tileIndex1 = modelY / fTileHeight;

        if (tileIndex0 < 0 || tileIndex1 < 0) {
            return fDefaultValue;
        }

        int ti0 = (int) tileIndex0;
        int ti1 = (int) tileIndex1;

        if (ti1 >= fTiles.length ||
            ti0 >= fTiles[0].length) {
            return fDefaultValue;
        }

        double rel0 = tileIndex0 - ti0;
        double rel1 = tileIndex1 - ti1;

        Tile tile = fTiles[ti1][ti0];
        if (tile == null) {
            return fDefaultValue;
        }

        // convert rel0 and rel1 to pixel positions within the tile
        rel0 *= tile.getWidth();
        rel1 *= tile.getHeight();

        // The last column and row of tiles may cover less than a full tile, so the offset is
        // stretched over that tile's pixels. With tile width 1, bounds width 2.5 and ti0 of 2, the
        // last tile covers 0.5, so a point 0.25 into it moves from pixel 25 to pixel 50 of a
        // 100-pixel tile.
        if (ti0 == fTiles[0].length - 1) {
            rel0 *= fTileWidth / (fBounds.getWidth() - ti0 * fTileWidth);
        }

        if (ti1 == fTiles.length - 1) {
            rel1 *= fTileHeight / (fBounds.getHeight() - ti1 * fTileHeight);
        }

        if (rel0 < 0 || rel1 < 0) {
            return fDefaultValue;
        }
        int x = (int) rel0;
        int y = (int) rel1;
        if (x >= tile.getWidth() ||
            y >= tile.getHeight()) {
            return fDefaultValue;
        }

        double xrel = rel0 - x;
        double yrel = rel1 - y;


        // Keeps only the low getPixelSize bits, 0xff for 8-bit pixels, so pixels and the marker
        // are compared at the tile's bit depth.
        int mask = tile.getPixelSize() >= 32 ? 0xffffffff : ~(0xffffffff << tile.getPixelSize());
        int m = valueMask & mask;
        int c00 = tile.retrieveValue(x, y);
        if ((c00 & mask) == m) {
            return fDefaultValue;
        }
        int c10 = tile.retrieveValue(x + 1, y);
        if ((c10 & mask) == m) {
            return fDefaultValue;
        }

        int c01 = tile.retrieveValue(x, y + 1);
        if ((c01 & mask) == m) {
            return fDefaultValue;
        }

        int c11 = tile.retrieveValue(x + 1, y + 1);
        if ((c11 & mask) == m) {
            return fDefaultValue;
        }

        // Weights the four neighbours by distance. With xrel 0.25, yrel 0.5 and values 10, 20, 30,
        // 40, the two rows give 12.5 and 32.5, the blend is 22.5, and Math.round yields 23.
        return (int) Math.round(
                (1 - yrel) * ((1 - xrel) * c00 + xrel * c10) +
                yrel * ((1 - xrel) * c01 + xrel * c11));
    }
}
