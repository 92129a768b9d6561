package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdCache;

import java.awt.image.ColorModel;

/**
 * Base raster over a grid of tiles laid out from the top edge of the bounds downward, so row 0 is
 * the top row. Color model, type and pixel size come from the first tile that reports one, unless
 * they are set on the raster.
 */
public abstract class ALcdRaster implements ILcdRaster, ILcdDisposable {

  final ILcdBounds fBounds;
  final double fTileWidth;
  final double fTileHeight;
  final double fPixelDensity;
  final ILcdPoint fUpperRightCorner;

  int fDefaultValue;

  private ColorModel fColorModel;
  private int fType = -1;
  private int fPixelSize = -1;

  /**
   * Created lazily on first insert and dropped again when emptied, so a raster that is never
   * cached holds no cache object. It is transient, so cached entries never survive serialization.
   */
  private transient TLcdCache cache;

  public ALcdRaster( ILcdBounds aBounds,
                     double aTileWidth, double aTileHeight,
                     double aPixelDensity,
                     int aDefaultValue,
                     ColorModel aColorModel ) {
    fDefaultValue = aDefaultValue;
    fPixelDensity = aPixelDensity;
    fColorModel = aColorModel;
    fBounds = aBounds;
    fTileHeight = aTileHeight;
    fTileWidth = aTileWidth;
    // The upper right corner is computed once here. It does not follow later changes to the
    // bounds' location or size.
    ILcd2DEditablePoint point = fBounds.getLocation().cloneAs2DEditablePoint();
    point.translate2D( fBounds.getWidth(), fBounds.getHeight() );
    fUpperRightCorner = point;
  }

  /**
   * Sets the color model of this raster
   * @param aColorModel the color model
   */
  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the ColorModel for this raster. Will first check if the color model
   * is set for this raster. If not, will return the getColorModel() of the first
   * tile found for which it returns a non null value. If no tile is found that
   * has a non null color model, then null will be returned.
   *
   * @return the color model for this raster, possibly null.
   */
  public ColorModel getColorModel() {
    if ( fColorModel != null ) {
      return fColorModel;
    }
    int rowCount = getTileRowCount();
    int columnCount = getTileColumnCount();
    for ( int row = 0; row < rowCount; row++ ) {
      for ( int col = 0; col < columnCount; col++ ) {
        ILcdTile tile = retrieveTile( row, col );
        if ( tile != null ) {
          // The tile's value is stored even when it is null, so a later call rescans the tiles
          // until one reports a color model.
          fColorModel = tile.getColorModel();
          if ( fColorModel != null ) {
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

  /**
   * Returns the pixel density of this raster.
   * @return the pixel density of this raster.
   */
  public double getPixelDensity() {
    return fPixelDensity;
  }

  /** The default value currently used by this raster */
  public int getDefaultValue() {
    return fDefaultValue;
  }

  /** Set a new default value for this raster.
   * @param aDefaultValue the new default value
   */
  public void setDefaultValue( int aDefaultValue ) {
    fDefaultValue = aDefaultValue;
  }

  /**
   * Returns the value of the pixel corresponding to the given point.  If the
   * point does not lie inside the bounds of the raster, the default color
   * defined for the raster is returned.
   *
   * @param aX x coordinate of the point.
   * @param aY y coordinate of the point.
   *
   * @return the value of the pixel at the given point.
   */
  public int retrieveValue( double aX, double aY ) {
    if ( !fBounds.contains2D( aX, aY ) ) {
      return fDefaultValue;
    }

    // The x origin is the left edge, but the y origin is the top edge. Rows count downward, so dy
    // grows as aY decreases.
    double raster_x = fBounds.getLocation().getX();
    double raster_y = fUpperRightCorner.getY();

    // This only triggers when contains2D accepts an x left of the location. The origin is then
    // rebuilt from the right edge minus the width.
    if ( aX < raster_x ) {
      raster_x = fUpperRightCorner.getX() - fBounds.getWidth();
    }

    double dx = aX - raster_x;
    double dy = raster_y - aY;

    dx /= fTileWidth;
    dy /= fTileHeight;

    // This catches points that contains2D accepts but that fall before the grid origin, for
    // example through rounding on the edge.
    if ( dx < 0.0 || dy < 0.0 ) {
      return fDefaultValue;
    }

    // Truncation gives the tile index. For example, with dx = 2.7 tile widths the point is in
    // column 2, at 0.7 of that tile.
    int col = (int) dx;
    int row = (int) dy;

    int rowCount = getTileRowCount();
    int colCount = getTileColumnCount();

    // A point on the far right or bottom edge can yield an index equal to the count, so it gets
    // the default value.
    if ( row >= rowCount || col >= colCount ) {
      return fDefaultValue;
    }

    // Only the fraction inside the tile is kept, in the range [0, 1).
    dx -= col;
    dy -= row;

    ILcdTile tile = retrieveTile( row, col );
    if ( tile == null ) {
      return fDefaultValue;
    }

    // The fraction is scaled to pixel coordinates of this tile. Tiles may differ in pixel size.
    dx *= tile.getWidth();
    dy *= tile.getHeight();

    // consider situations where boundingbox-width / tilewidth is not an integer
    if ( col == colCount - 1 ) {
      // The last column may be only partly covered by the bounds, so the fraction is stretched to
      // that covered part. For example, with width 250, tile width 100 and col 2, the covered part
      // is 50, so dx is doubled.
      dx *= fTileWidth / ( fBounds.getWidth() - ( col * fTileWidth ) );
    }
    if ( row == rowCount - 1 ) {
      dy *= fTileHeight / ( fBounds.getHeight() - ( row * fTileHeight ) );
    }
    return retrieveValue( tile, dx, dy, fDefaultValue );
  }

  /**
   * Truncates to a pixel and returns aDefaultValue for anything outside the tile, so scaling from
   * the last row or column never indexes past the tile.
   */
  int retrieveValue( ILcdTile aTile, double aDx, double aDy, int aDefaultValue ) {
    int tile_x = (int) aDx;
    int tile_y = (int) aDy;
    if ( tile_x < aTile.getWidth()
         && tile_y < aTile.getHeight()
         && tile_x >= 0
         && tile_y >= 0 ) {
      return aTile.retrieveValue( tile_x, tile_y );
    }
    return aDefaultValue;
  }


  /*****************************************************************
   * Other methods implementing ILcdRaster and ILcdCache:
   ******************************************************************/

  /**
   * Returns the bounds of this raster.
   * @return the bounds of this raster.
   */
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Stores the passed object in the cache under the given key.
   */
  public void insertIntoCache( Object aKey,
                               Object aObject ) {
    if ( cache == null ) {
      cache = new TLcdCache();
    }

    cache.insertIntoCache( aKey, aObject );
  }

  /**
   * Returns the object previously stored in the cache under the given key.
   */
  public Object getCachedObject( Object aKey ) {
    return ( cache == null ) ? null : cache.getCachedObject( aKey );
  }

  /**
   * Returns the object stored in the cache under the given key, and removes this object from the cache.
   */
  public Object removeCachedObject( Object aKey ) {
    Object value = null;

    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );

      // An emptied cache is released, which keeps getCachedObject on the null path.
      if ( cache.size() == 0 ) {
        cache = null;
      }
    }

    return value;
  }

  /**
   * Clears the cache of this raster.
   */
  public void clearCache() {
    cache = null;
  }

  /**
   * Does nothing.
   */
  public void dispose() {
  }

  /**
   * Returns the type of the image data.
   * @return the type of the image data. The default implementation checks all tiles of this image, until one of them
   * returns a valid type. If that was not the case, 2 is returned.
   */
  public int getType() {
    if ( fType != -1 ) {
      return fType;
    }
    int rowCount = getTileRowCount();
    int columnCount = getTileColumnCount();
    for ( int row = 0; row < rowCount; row++ ) {
      for ( int col = 0; col < columnCount; col++ ) {
        ILcdTile tile = retrieveTile( row, col );
        if ( tile != null ) {
          // Same caching as the color model: -1 from a tile leaves the scan open for the next
          // call. The fallbacks 2 here and 32 below are returned without being stored.
          fType = tile.getType();
          if ( fType != -1 ) {
            return fType;
          }
        }
      }
    }
    return 2;
  }

  /**
   * Returns the size of one pixel in bits.
   * @return the size of one pixel in bits. The default implementation checks all tiles of this image, until one of them
   * returns a valid pixel size. If that was not the case, 32 is returned.
   */
  public int getPixelSize() {
    if ( fPixelSize != -1 ) {
      return fPixelSize;
    }
    int rowCount = getTileRowCount();
    int columnCount = getTileColumnCount();
    for ( int row = 0; row < rowCount; row++ ) {
      for ( int col = 0; col < columnCount; col++ ) {
        ILcdTile tile = retrieveTile( row, col );
        if ( tile != null ) {
          fPixelSize = tile.getPixelSize();
          if ( fPixelSize != -1 ) {
            return fPixelSize;
          }
        }
      }
    }
    return 32;
  }
}
