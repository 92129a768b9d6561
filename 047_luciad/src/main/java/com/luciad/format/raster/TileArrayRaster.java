/*
 * Serves tiles to the TiledRasterBase machinery from a fixed two-dimensional array held outer
 * index first, so the tile count comes from the array's shape and tile size can be derived from
 * the bounds.
 */
package com.luciad.format.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.format.raster.ConstantTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.image.ColorModel;

/**
 * Simple {@link TiledRasterBase} implementation that takes a two-dimensional array
 * of tiles.
 */
public class TileArrayRaster extends TiledRasterBase {
	final Tile[][] fTiles;

	public TileArrayRaster()
	{
		// The no-argument form covers default bounds with a single constant tile and a no-data
		// value of 1.0.
		this(new TLcdXYBounds(), new Tile[][]{{new ConstantTile(1, 0)}}, 1.0, 0, null);
	}

	public TileArrayRaster(ILcdBounds aBounds, Tile[][] aTiles, double aNoDataValue, int aDefaultValue, ColorModel aColorModel) {
		// Splits the bounds evenly over the array, for example 100 units wide with 4 columns gives
		// tiles 25 wide; the array needs at least one row.
		this(aBounds, aBounds.getWidth()/aTiles[0].length, aBounds.getHeight()/aTiles.length, aTiles, aNoDataValue, aDefaultValue, aColorModel);
	}

	public TileArrayRaster(ILcdBounds aBounds, double aTileWidth, double aTileHeight, Tile[][] aTiles, double aNoDataValue, int aDefaultValue, ColorModel aColorModel) {
		super(aBounds, aTileWidth, aTileHeight, aNoDataValue, aDefaultValue, aColorModel);

		fTiles = aTiles;
	}

	public int getTileRowCount() {
		return fTiles.length;
	}

	public int getTileColumnCount() {
		return fTiles[0].length;
	}

	/**
	 * The first argument indexes the outer array and the second the inner one; callers shown here
	 * pass the row index first.
	 */
	public Tile retrieveTile(int aCol, int aRow) {
		return fTiles[aCol][aRow];
	}
}
