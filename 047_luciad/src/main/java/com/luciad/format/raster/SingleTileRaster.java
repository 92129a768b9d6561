/*
 * Represents a raster level made of exactly one tile covering the given bounds, with per-axis
 * scale factors that turn world distances into tile pixels. retrieveValue measures a world point
 * from the bounds' left and top edges and returns the default value for points outside the tile.
 * Type, pixel size and colour model fall back lazily to the tile's values and then to fixed
 * values. A reference cache keyed by client is created on the first insert and dropped once it is
 * empty.
 */
package com.luciad.format.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import java.awt.image.ColorModel;

import com.luciad.internal.format.raster.ConstantTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Disposable;
import com.luciad.util.ReferenceCache;

public class SingleTileRaster implements RasterLevel, Disposable {
  final ILcdBounds bounds;
  final double tileWidth;
  final double tileHeight;
  final Tile tile;
  int fType = -1;
  int fPixelSize = -1;
  int fDefaultValue;
  ColorModel fColorModel = null;
  final double pixelDensity;

  final double scaleX;
  final double scaleY;
  final ILcdPoint upperRight;

  private transient ReferenceCache cache;

  public SingleTileRaster() {
    this(new TLcdXYBounds(), new ConstantTile(1, 0), 0, null);
  }

  public SingleTileRaster(ILcdBounds aBounds, Tile aTile, int aDefaultValue, ColorModel aColorModel) {
    this(aBounds, aBounds.getWidth(), aBounds.getHeight(), aTile, aDefaultValue, aColorModel);
  }

  public SingleTileRaster(ILcdBounds aBounds, double aTileWidth, double aTileHeight, Tile aTile, int aDefaultValue, ColorModel aColorModel) {
    bounds = aBounds;
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
    tile = aTile;
    fDefaultValue = aDefaultValue;
    fColorModel = aColorModel;
    // These are pixels per world unit: a tile 256 pixels wide over a tile width of 2 gives scaleX
    // 128.
    scaleX = tile.getWidth() / tileWidth;
    scaleY = tile.getHeight() / tileHeight;
    pixelDensity = scaleX * scaleY;
    // The corner is the bounds location moved by the width and height; retrieveValue uses its y as
    // the top edge.
    ILcd2DEditablePoint tmp = bounds.getLocation().cloneAs2DEditablePoint();
    tmp.translate2D(bounds.getWidth(), bounds.getHeight());
    upperRight = tmp;
  }

  public double getTileWidth() {
    return tileWidth;
  }

  public double getTileHeight() {
    return tileHeight;
  }

  public int getTileRowCount() {
    return 1;
  }

  public int getTileColumnCount() {
    return 1;
  }

  public double getPixelDensity() {
    return pixelDensity;
  }

  /**
   * A value of -1 means unknown. A cached value is returned first; otherwise the tile's type is
   * cached, and if that is also -1, the fixed value 2 is returned without being cached.
   */
  public int getType() {
    if (fType != -1) {
      return fType;
    } else if (tile != null) {
      fType = tile.getType();
      if (fType != -1) {
        return fType;
      }
    }

    return 2;
  }

  public int getPixelSize() {
    if (fPixelSize != -1) {
      return fPixelSize;
    } else if (tile != null) {
      fPixelSize = tile.getPixelSize();
      if (fPixelSize != -1) {
        return fPixelSize;
      }
    }

    return 32;
  }

  public int getDefaultValue() {
    return fDefaultValue;
  }

  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  public Tile retrieveTile(int aRow, int aColumn) {
    return tile;
  }

  public int retrieveValue(double aX, double aY) {
    double minX = bounds.getLocation().getX();
    double maxY = upperRight.getY();

    if (aX < minX) {
      minX = upperRight.getX() - bounds.getWidth();
    }

    aX -= minX;
    // Rows count down from the top edge: with maxY 10 and aY 7.5, the row offset is 2.5 world
    // units.
    aY = maxY - aY;

    if (aX < 0 || aY < 0) {
      return fDefaultValue;
    }

    aX *= scaleX;
    aY *= scaleY;

    // Truncation rounds the non-negative offsets down: with scaleX 128, an offset of 0.5 falls in
    // column 64.
    int x = (int)aX;
    int y = (int)aY;

    // Points on or beyond the right or bottom edge land outside the tile and get the default
    // value.
    if (x < tile.getWidth() && y < tile.getHeight()) {
      return tile.retrieveValue(x, y);
    } else {
      return fDefaultValue;
    }
  }

  public ColorModel getColorModel() {
    if (fColorModel != null) {
      return fColorModel;
    } else if (tile != null) {
      fColorModel = tile.getColorModel();
      return fColorModel;
    } else {
      return null;
    }
  }

  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public void insertIntoCache(Object aClient, Object aObject) {
    if (cache == null) {
      cache = new ReferenceCache();
    }

    cache.insertIntoCache(aClient, aObject);
  }

  public Object getCachedObject(Object aClient) {
    return (cache == null) ? null : cache.getCachedObject(aClient);
  }

  public Object removeCachedObject(Object aClient) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aClient);
      // Dropping an empty cache lets getCachedObject return null without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * Only the tile is disposed; the client cache is left as it is.
   */
  public void dispose() {
    if (tile instanceof Disposable) {
      ((Disposable) tile).dispose();
    }
  }

}
