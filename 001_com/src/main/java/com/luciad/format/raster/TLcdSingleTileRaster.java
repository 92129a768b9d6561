/*
 * Presents one tile as a raster with a single row and column spread over the given bounds. Model
 * coordinates map to tile pixels through per-axis scale factors fixed at construction. The pixel
 * type, pixel size and color model are read from the tile the first time they are asked for and
 * then kept. Cached objects go in a cache map that exists only while it holds entries.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdCache;

import java.awt.image.ColorModel;

public class TLcdSingleTileRaster implements ILcdRaster, ILcdDisposable {

  final ILcdBounds fBounds;
  final double fTileWidth;
  final double fTileHeight;
  final ILcdTile fTile;
  final double fPixelDensity;
  int fType = -1;
  int fPixelSize = -1;
  int fDefaultValue;
  ColorModel fColorModel;
  final double fScaleWidth;
  final double fScaleHeight;
  final ILcdPoint fUpperRightCorner;

  private transient TLcdCache cache;

  public TLcdSingleTileRaster() {
    this(
        new TLcdXYBounds(),
        new TLinEmptyTile(1, 0),
        0,
        null
    );
  }

  public TLcdSingleTileRaster(ILcdBounds aBounds, ILcdTile aTile, int aDefaultValue, ColorModel aColorModel) {
    this(aBounds, aBounds.getWidth(), aBounds.getHeight(), aTile, aDefaultValue, aColorModel);
  }

  public TLcdSingleTileRaster(ILcdBounds aBounds, double aTileWidth, double aTileHeight, ILcdTile aTile, int aDefaultValue, ColorModel aColorModel) {
    fBounds = aBounds;
    fTileWidth = aTileWidth;
    fTileHeight = aTileHeight;
    fTile = aTile;
    fDefaultValue = aDefaultValue;
    fColorModel = aColorModel;

    // Scale factors are tile pixels per model unit: a tile 100 pixels wide over a tile width of 50
    // gives 2, and the pixel density is the product of both factors.
    fScaleWidth = fTile.getWidth() / fTileWidth;
    fScaleHeight = fTile.getHeight() / fTileHeight;

    fPixelDensity = fScaleWidth * fScaleHeight;

    // The corner is the bounds location moved by the full width and height; retrieveValue takes
    // its Y as the top edge of the raster.
    ILcd2DEditablePoint point =
        fBounds.getLocation().cloneAs2DEditablePoint();
    point.translate2D(fBounds.getWidth(), fBounds.getHeight());
    fUpperRightCorner = point;

  }


  @Override
  public double getTileWidth() {
    return fTileWidth;
  }

  @Override
  public double getTileHeight() {
    return fTileHeight;
  }

  @Override
  public int getTileRowCount() {
    return 1;
  }

  @Override
  public int getTileColumnCount() {
    return 1;
  }

  @Override
  public double getPixelDensity() {
    return fPixelDensity;
  }

  @Override
  public int getType() {
    // A value of -1 means the type is not known yet. The tile's type is then copied in, and 2 is
    // returned when the tile reports -1 or there is no tile.
    if (fType != -1) {
      return fType;
    }
    else if (fTile != null) {
      fType = fTile.getType();
      if (fType != -1) {
        return fType;
      }
    }
    return 2;
  }

  @Override
  public int getPixelSize() {
    // Same lazy lookup as getType, with 32 bits as the fallback.
    if (fPixelSize != -1) {
      return fPixelSize;
    }
    else if (fTile != null) {
      fPixelSize = fTile.getPixelSize();
      if (fPixelSize != -1) {
        return fPixelSize;
      }
    }
    return 32;
  }

  @Override
  public int getDefaultValue() {
    return fDefaultValue;
  }

  @Override
  public ILcdTile retrieveTile(int aRow, int aColumn) {
    return fTile;
  }

  @Override
  public int retrieveValue(double aX, double aY) {
    double raster_x = fBounds.getLocation().getX();
    double raster_y = fUpperRightCorner.getY();

    if (aX < raster_x) {
      raster_x = fUpperRightCorner.getX() - fBounds.getWidth();
    }

    // dy is measured downward from the top edge because tile row 0 is the top row; points left of
    // or above the raster give the default value.
    double dx = aX - raster_x;
    double dy = raster_y - aY;

    if (dx < 0 || dy < 0) {
      return fDefaultValue;
    }

    dx *= fScaleWidth;
    dy *= fScaleHeight;

    // Truncation picks the pixel: dx = 1.7 units at scale 2 gives 3.4, so column 3. Offsets at or
    // past the tile size also fall back to the default value.
    int tile_x = (int) dx;
    int tile_y = (int) dy;

    if ((tile_x < fTile.getWidth()) && (tile_y < fTile.getHeight())) {
      return fTile.retrieveValue(tile_x, tile_y);
    }
    else
      return fDefaultValue;
  }

  @Override
  public ColorModel getColorModel() {
    if (fColorModel != null) {
      return fColorModel;
    }
    else if (fTile != null) {
      // The tile's color model is kept even when it is null, so the tile is asked again on the
      // next call.
      fColorModel = fTile.getColorModel();
      return fColorModel;
    }
    return null;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }


  // cache functionality

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created on the first insert, dropped when the last entry is removed, and
    // discarded by clearCache.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0)
        cache = null;
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public void dispose() {
    // Only a tile that is itself disposable is disposed; the raster keeps its reference to the
    // tile.
    ILcdTile tile = fTile;
    if (tile instanceof ILcdDisposable) {
      ((ILcdDisposable) tile).dispose();
    }
  }


}
