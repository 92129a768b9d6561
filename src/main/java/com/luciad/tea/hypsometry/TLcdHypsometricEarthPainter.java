/*
 * Paints elevation tile sets as hypsometric tiles. For every elevation tile it copies the
 * elevations into a short raster tile, wraps that in a one-tile raster over the tile's bounds and
 * lets the tile factory turn it into a tile of color model indices. The value provider is kept in
 * step with the factory: setting a factory takes over its provider, and setting a different
 * provider replaces the factory. Every change of factory clears the painter's tile cache so that
 * tiles are rebuilt.
 */
package com.luciad.tea.hypsometry;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.internal.earth.view.gxy.CachedTile2;
import com.luciad.internal.earth.view.gxy.ColorModelComparator;
import com.luciad.shape.ILcdBounds;

/**
 * GXY painter of elevation tile sets (earth models) that paints, for each elevation tile, the
 * hypsometric tile its tile factory makes. Areas without tiles get the unknown value.
 */
public class TLcdHypsometricEarthPainter extends TLcdEarthGXYElevationRasterPainter {

  /**
   * Marks unknown elevations in the short tiles, and the raster built around them is given the
   * same value.
   */
  private static final int NO_ELEVATION = -32767;

  private final ColorModelComparator tileFilter = new ColorModelComparator();
  private ILcdHypsometricTileFactory tileFactory;
  private ILcdHypsometricValueProvider valueProvider;

  /**
   * @param aTileFactory makes the hypsometric tiles; may be null and set later
   */
  public TLcdHypsometricEarthPainter(ILcdHypsometricTileFactory aTileFactory) {
    super(500);
    setTileFactory(aTileFactory);
  }

  public ILcdHypsometricTileFactory getTileFactory() {
    return tileFactory;
  }

  public void setTileFactory(ILcdHypsometricTileFactory aTileFactory) {
    tileFactory = aTileFactory;
    // A factory of another type leaves the previous value provider in place.
    if (aTileFactory instanceof TLcdHypsometricTileFactory) {
      valueProvider = ((TLcdHypsometricTileFactory) aTileFactory).getHypsometricValueProvider();
    }
    clearCache();
  }

  public ILcdHypsometricValueProvider getHypsometricValueProvider() {
    return valueProvider;
  }

  /**
   * Sets the value provider. When it differs from the one of the tile factory, the tile factory
   * is replaced by one with the same indices and color model for this value provider.
   */
  public void setHypsometricValueProvider(ILcdHypsometricValueProvider aValueProvider) {
    valueProvider = aValueProvider;
    // A null provider, or one the factory already uses, only sets the field. The replacement
    // factory keeps the unknown value and color model of the current one.
    if (aValueProvider != null && tileFactory instanceof TLcdHypsometricTileFactory &&
        ((TLcdHypsometricTileFactory) tileFactory).getHypsometricValueProvider() != aValueProvider) {
      TLcdHypsometricTileFactory current = (TLcdHypsometricTileFactory) tileFactory;
      tileFactory = new TLcdHypsometricTileFactory(aValueProvider, 0, 254, current.getUnknownValue(),
                                                   current.getHypsometricColorModel(), null);
      clearCache();
    }
  }

  /**
   * Sets the value of areas without tiles: the index of unknown values.
   */
  public void setUnknownValue(int aUnknownValue) {
    setDefaultValue(aUnknownValue);
  }

  @Override
  protected ILcdTile createRasterTile(ALcdEarthTile aTile) {
    // The tile data must be multivalued data, and only its first value is read.
    TLcdEarthMultivaluedData data = (TLcdEarthMultivaluedData) aTile.getData();
    int width = data.getWidth();
    int height = data.getHeight();
    // The rows of the tile data run from south to north; those of a raster tile from north to south.
    short[] elevations = new short[width * height];
    for (int row = 0; row < height; row++) {
      for (int column = 0; column < width; column++) {
        double elevation = data.getValueAt(0, column, row);
        // Row 0 of the data, the southern one, lands in the last raster row: with a height of 4 it
        // is written at (4 - 1 - 0) * width. Known elevations are rounded and clamped to -32766
        // through 32767, so none can equal NO_ELEVATION.
        elevations[column + (height - 1 - row) * width] = Double.isNaN(elevation) ? NO_ELEVATION :
                                                           (short) Math.max(Short.MIN_VALUE + 2, Math.min(Short.MAX_VALUE, Math.round(elevation)));
      }
    }
    ILcdTile elevation_tile = new TLcdShortArrayTile(elevations, width, height);
    ILcdTile tile = elevation_tile;
    // Without a tile factory, the elevation tile itself is returned.
    if (tileFactory != null) {
      ILcdBounds bounds = aTile.getBounds();
      // The third argument is the number of pixels per unit area of the bounds: a 256 x 256 tile
      // over 1 x 1 bounds gives 65536.
      TLcdRaster raster = new TLcdRaster(bounds, new ILcdTile[][]{{elevation_tile}},
                                         width * height / (bounds.getWidth() * bounds.getHeight()), NO_ELEVATION, null);
      tile = tileFactory.createHypsometricTile(raster, aTile.getGeoReference(), bounds, width, height);
    }
    // All tiles share this painter's single comparator.
    return new CachedTile2(tile, tileFilter);
  }
}
