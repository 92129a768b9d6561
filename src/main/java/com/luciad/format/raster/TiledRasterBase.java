/*
 * Base for a RasterLevel split into a grid of tiles that subclasses supply through
 * retrieveTile(row, column) and the tile row and column counts. retrieveValue maps a model
 * coordinate to a tile and a pixel inside it, counting rows downward from the top edge, and
 * sampleTile reads that pixel. getColorModel, getType and getPixelSize scan the tiles row by row
 * and keep the first value a tile reports. A ReferenceCache is created only when something is
 * first inserted.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Disposable;
import com.luciad.util.ReferenceCache;
import java.awt.image.ColorModel;

/**
 * <p>TiledRasterBase is a base implementation for retrieving data from a tiled raster.</p>
 *
 * <p>The <code>retrieveValue</code> method is implemented. Subclasses need to implement the method <code>retrieveTile()</code>.</p>
 */
public abstract class TiledRasterBase
    implements RasterLevel, Disposable {

  final ILcdBounds fBounds;
  final double fTileWidth;
  final double fTileHeight;
  final double fPixelDensity;
  final ILcdPoint fUpperCorner;

  int fDefaultValue;
  private ColorModel fColorModel;
  private int fType = -1;
  private int fPixelSize = -1;
  private transient ReferenceCache fCache;

  public TiledRasterBase(ILcdBounds aBounds, double aTileWidth, double aTileHeight, double aPixelDensity, int aDefaultValue, ColorModel aColorModel) {
    fDefaultValue = aDefaultValue;
    fPixelDensity = aPixelDensity;
    fColorModel = aColorModel;

    fBounds = aBounds;
    fTileHeight = aTileHeight;
    fTileWidth = aTileWidth;
    // The upper corner is the location shifted by width and height. Its y is the top edge from
    // which rows are counted.
    ILcd2DEditablePoint upperCorner = fBounds.getLocation().cloneAs2DEditablePoint();
    upperCorner.translate2D(fBounds.getWidth(), fBounds.getHeight());
    fUpperCorner = upperCorner;
  }

  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  public ColorModel getColorModel() {
    if (fColorModel != null) {
      return fColorModel;
    }

    int rowCount = getTileRowCount();
    int colCount = getTileColumnCount();

    // When fColorModel is still null, the tiles are scanned row by row and the first non-null
    // color model is kept. If no tile has one, the method returns null and the next call scans
    // again.
    for (int y = 0; y < rowCount; y++) {
      for (int x = 0; x < colCount; x++) {
        Tile tile = retrieveTile(y, x);
        if (tile != null) {
          fColorModel = tile.getColorModel();
          if (fColorModel != null) {
            return fColorModel;
          }
        }
      }
    }

    return null;
  }

  public double getTileWidth() {
    return fTileWidth;
  }

  public double getTileHeight() {
    return fTileHeight;
  }

  public double getPixelDensity() {
    return fPixelDensity;
  }

  public int getDefaultValue() {
    return fDefaultValue;
  }

  public void setDefaultValue(int aDefault) {
    fDefaultValue = aDefault;
  }

  public int retrieveValue(double modelx, double modely) {
    if (!fBounds.contains2D(modelx, modely)) {
      return fDefaultValue;
    }

    double startX = fBounds.getLocation().getX();
    double startY = fUpperCorner.getY();

    if (modelx < startX) {
      startX = fUpperCorner.getX() - fBounds.getWidth();
    }

    // dy grows downward from the top edge. For example, with bounds from y=0 to 100 and 30-unit
    // tiles, modely 40 gives dy 60 and row 2.
    double dx = (modelx - startX);
    double dy = (startY - modely);

    double tx = dx / fTileWidth;
    double ty = dy / fTileHeight;

    if (tx < 0 || ty < 0) {
      return fDefaultValue;
    }

    int x = (int) tx;
    int y = (int) ty;

    int rowCount = getTileRowCount();
    int colCount = getTileColumnCount();

    // Coordinates past the last row or column get the default value instead of a tile lookup.
    if (y >= rowCount || x >= colCount) {
      return fDefaultValue;
    }

    // The fractional position inside the tile is scaled by the tile's own pixel size.
    double fx = tx - x;
    double fy = ty - y;

    Tile t = retrieveTile(y, x);
    if (t == null) {
      return fDefaultValue;
    }
    fx *= t.getWidth();
    fy *= t.getHeight();

    // The last column can be narrower than fTileWidth, so its fraction is stretched to the part
    // actually covered. For example, width 100 with 30-unit tiles leaves 10 units. At x=95 the
    // fraction 0.1667 times 50 pixels is 8.33, and times 30/10 that becomes 25, half-way across
    // the strip.
    if (x == colCount - 1) {
      fx *= fTileWidth / (fBounds.getWidth() - x * fTileWidth);
    }

    if (y == rowCount - 1) {
      fy *= fTileHeight / (fBounds.getHeight() - y * fTileHeight);
    }

    return sampleTile(t, fx, fy, fDefaultValue);

  }

  /**
   * The position is truncated to whole pixels, and anything outside the tile gets the given
   * default.
   */
  int sampleTile(Tile aTile, double aTileX, double aTileY, int aDefaultValue) {
    int x = (int) aTileX;
    int y = (int) aTileY;

    if (x >= aTile.getWidth() || y >= aTile.getHeight() || x < 0 || y < 0) {
      return aDefaultValue;
    }

    return aTile.retrieveValue(x, y);
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created on the first insert. getCachedObject returns null until then.
    if (fCache == null) {
      fCache = new ReferenceCache();
    }
    fCache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return (fCache == null ? null : fCache.getCachedObject(aKey));
  }

  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (fCache != null) {
      result = fCache.removeCachedObject(aKey);
      // An emptied cache is dropped, so the next insert starts a new one.
      if (fCache.size() == 0) {
        fCache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    fCache = null;
  }

  public void dispose() {
    // Default implementation does nothing
  }

  public int getType() {
    // -1 marks a type that is not yet known. If no tile reports a type, 2 is returned without
    // being stored, so each later call scans again.
    if (fType != -1) {
      return fType;
    }

    int rowCount = getTileRowCount();
    int colCount = getTileColumnCount();
    for (int y = 0; y < rowCount; y++) {
      for (int x = 0; x < colCount; x++) {
        Tile tile = retrieveTile(y, x);
        if (tile != null) {
          fType = tile.getType();
          if (fType != -1) {
            return fType;
          }
        }
      }
    }

    return 2;
  }

  public int getPixelSize() {
    // This is the same scan as getType. If no tile reports a pixel size, 32 is returned without
    // being stored.
    if (fPixelSize != -1) {
      return fPixelSize;
    }
    int rowCount = getTileRowCount();
    int colCount = getTileColumnCount();
    for (int y = 0; y < rowCount; y++) {
      for (int x = 0; x < colCount; x++) {
        Tile tile = retrieveTile(y, x);
        if (tile != null) {
          fPixelSize = tile.getPixelSize();
          if (fPixelSize != -1) {
            return fPixelSize;
          }
        }
      }
    }

    return 32;
  }
}
