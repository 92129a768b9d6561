/*
 * Builds a hypsometric raster that mirrors an elevation raster tile for tile, computing each tile
 * only when it is first used. createHypsometricRaster copies the tile grid, tile size, pixel
 * density and overall bounds of the elevation raster. It wraps every cell in a LazyTile that holds
 * the elevation raster, the geo reference and that cell's bounds. The first query that needs
 * pixels makes the shared tile factory compute the tile, which is then kept for later queries.
 */
package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Raster factory whose rasters have the bounds, tile layout and pixel density of the elevation
 * raster; a tile is computed by the tile factory the first time it is asked for, so painting a
 * part of a large raster only computes the tiles it shows.
 */
public class TLcdHypsometricRasterFactory implements ILcdHypsometricRasterFactory {

  private final ILcdHypsometricTileFactory tileFactory;
  /**
   * Passed to TLcdRaster as its default value; nothing here checks it against the indices the tile
   * factory writes.
   */
  private final int defaultValue;

  /**
   * @param aTileFactory  computes the tiles
   * @param aDefaultValue the default value of the rasters (the index of pixels without value)
   */
  public TLcdHypsometricRasterFactory(ILcdHypsometricTileFactory aTileFactory, int aDefaultValue) {
    if (aTileFactory == null) {
      throw new IllegalArgumentException("A tile factory is required");
    }
    tileFactory = aTileFactory;
    defaultValue = aDefaultValue;
  }

  public ILcdHypsometricTileFactory getHypsometricTileFactory() {
    return tileFactory;
  }

  @Override
  public ILcdRaster createHypsometricRaster(ILcdRaster aElevationRaster, ILcdModelReference aReference) {
    int rows = aElevationRaster.getTileRowCount();
    int columns = aElevationRaster.getTileColumnCount();
    double tile_width = aElevationRaster.getTileWidth();
    double tile_height = aElevationRaster.getTileHeight();
    double left = aElevationRaster.getBounds().getLocation().getX();
    double top = aElevationRaster.getBounds().getLocation().getY() + aElevationRaster.getBounds().getHeight();
    // Only TLcdHypsometricTileFactory exposes a color model, so with any other tile factory the
    // raster gets null.
    ColorModel color_model = tileFactory instanceof TLcdHypsometricTileFactory ?
                             ((TLcdHypsometricTileFactory) tileFactory).getHypsometricColorModel() : null;
    // Any other model reference becomes null, which TLcdHypsometricTileFactory.metersPerUnit
    // treats as a reference measured in meters (factor 1).
    ILcdGeoReference geo_reference = aReference instanceof ILcdGeoReference ? (ILcdGeoReference) aReference : null;
    ILcdTile[][] tiles = new ILcdTile[rows][columns];
    // Example: with top 10 and tile height 5, row 0 spans y 5 to 10 and row 1 spans y 0 to 5; the
    // left edge moves right by one tile width per column.
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        // The tile rows run from the top (north) of the raster down.
        TLcdXYBounds bounds = new TLcdXYBounds(left + column * tile_width, top - (row + 1) * tile_height, tile_width, tile_height);
        // The elevation tile is read here only for its pixel width and height, so each hypsometric
        // tile has as many pixels as the elevation tile it covers.
        ILcdTile elevation_tile = aElevationRaster.retrieveTile(row, column);
        tiles[row][column] = new LazyTile(aElevationRaster, geo_reference, bounds, elevation_tile.getWidth(), elevation_tile.getHeight());
      }
    }
    return new TLcdRaster(aElevationRaster.getBounds(), tile_width, tile_height, tiles,
                          aElevationRaster.getPixelDensity(), defaultValue, color_model);
  }

  /**
   * A tile that the tile factory computes when one of its pixels or images is first asked for.
   */
  private class LazyTile implements ILcdTile {

    private final ILcdRaster elevationRaster;
    private final ILcdGeoReference reference;
    private final TLcdXYBounds bounds;
    private final int width;
    private final int height;
    /**
     * Stays null until tile() first succeeds; it is read and written only under the LazyTile's
     * monitor.
     */
    private ILcdTile tile;

    LazyTile(ILcdRaster aElevationRaster, ILcdGeoReference aReference, TLcdXYBounds aBounds, int aWidth, int aHeight) {
      elevationRaster = aElevationRaster;
      reference = aReference;
      bounds = aBounds;
      width = aWidth;
      height = aHeight;
    }

    /**
     * Synchronized so that threads asking at the same time for a tile not yet computed all get the
     * single tile the factory makes, instead of each computing their own. If the tile factory
     * throws, tile stays null and the next call tries again.
     */
    private synchronized ILcdTile tile() {
      if (tile == null) {
        tile = tileFactory.createHypsometricTile(elevationRaster, reference, bounds, width, height);
      }
      return tile;
    }

    @Override
    public int getWidth() {
      // Width and height come from the constructor, so these two getters never trigger the tile
      // factory.
      return width;
    }

    @Override
    public int getHeight() {
      return height;
    }

    @Override
    public int getType() {
      return tile().getType();
    }

    @Override
    public int getPixelSize() {
      return tile().getPixelSize();
    }

    @Override
    public ColorModel getColorModel() {
      return tile().getColorModel();
    }

    @Override
    public boolean isAllDefault() {
      // Answers without computing the tile, so this query never triggers the tile factory either.
      return false;
    }

    @Override
    public int retrieveValue(int aX, int aY) {
      // Every pixel and image query from here on goes through tile(), so the first one computes
      // the tile.
      return tile().retrieveValue(aX, aY);
    }

    @Override
    public Image createImage() {
      return tile().createImage();
    }

    @Override
    public Image createImage(int aMinI, int aMinJ, int aDI, int aDJ) {
      return tile().createImage(aMinI, aMinJ, aDI, aDJ);
    }

    @Override
    public Image createImage(int aMinI, int aMinJ, int aDI, int aDJ, ColorModel aDefCM) {
      return tile().createImage(aMinI, aMinJ, aDI, aDJ, aDefCM);
    }
  }
}
