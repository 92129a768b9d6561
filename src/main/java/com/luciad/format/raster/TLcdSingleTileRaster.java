package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdCache;

import java.awt.image.ColorModel;

/**
 * This straightforward implementation of {@link ILcdRaster} contains only a single tile. The raster tile is distributed
 * over the provided raster bounds. As such, if the bounds are not aligned with the tile width and height, there is
 * scaling involved.
 */
public class TLcdSingleTileRaster implements ILcdRaster, ILcdDisposable {

  final ILcdBounds fBounds;
  final double fTileWidth;
  final double fTileHeight;
  final ILcdTile fTile;
  final double fPixelDensity;
  // type and pixel size are calculated lazily
  int fType = -1;
  int fPixelSize = -1;
  // the color model is optional. it can be set at construction, but if it is not, it is derived lazily from the tile
  int fDefaultValue;
  ColorModel fColorModel;
  // derivatives, precalculated at construction
  final double fScaleWidth;
  final double fScaleHeight;
  final ILcdPoint fUpperRightCorner;

  private transient TLcdCache cache;

  /**
   * Constructs a new instance with empty bounds and an empty tile.
   */
  public TLcdSingleTileRaster() {
    // With the default constructor the bounds have zero width and height, so the scale factors are
    // infinite or NaN.
    this(new TLcdXYBounds(), new TLinEmptyTile(1, 0), 0, null);
  }

  /**
   * Creates a new instance containing the provided tile, stretched to fill the bounds.
   *
   * @param aBounds       the raster bounds
   * @param aTile         the raster tile.
   * @param aDefaultValue the value to use when retrieving values over empty areas
   * @param aColorModel   the color model
   */
  public TLcdSingleTileRaster( ILcdBounds aBounds, ILcdTile aTile, int aDefaultValue, ColorModel aColorModel ) {
    this( aBounds, aBounds.getWidth(), aBounds.getHeight(), aTile, aDefaultValue, aColorModel );
  }

  /**
   * Creates a new instance containing the provided tile, stretched to fill the bounds.
   *
   * @param aBounds       the raster bounds
   * @param aTileWidth    the tile width
   * @param aTileHeight   the tile height
   * @param aTile         the raster tile.
   * @param aDefaultValue the value to use when retrieving values over empty areas
   * @param aColorModel   the color model
   */
  public TLcdSingleTileRaster( ILcdBounds aBounds, double aTileWidth, double aTileHeight, ILcdTile aTile, int aDefaultValue, ColorModel aColorModel ) {
    fBounds = aBounds;
    fTileWidth = aTileWidth;
    fTileHeight = aTileHeight;
    fTile = aTile;
    fDefaultValue = aDefaultValue;
    fColorModel = aColorModel;

    // derived values:
    fScaleWidth = fTile.getWidth() / fTileWidth;
    fScaleHeight = fTile.getHeight() / fTileHeight;
    // This is pixels per square world unit. With 2.0 across and 3.0 down it is 6.0.
    fPixelDensity = fScaleWidth * fScaleHeight;
    // The location is cloned so that moving it to the upper-right corner does not change the
    // bounds themselves.
    ILcd2DEditablePoint point = fBounds.getLocation().cloneAs2DEditablePoint();
    point.translate2D( fBounds.getWidth(), fBounds.getHeight() );
    fUpperRightCorner = point;
  }

  public double getTileWidth() {
    return fTileWidth;
  }

  public double getTileHeight() {
    return fTileHeight;
  }

  public int getTileRowCount() {
    return 1;
  }

  public int getTileColumnCount() {
    return 1;
  }

  public double getPixelDensity() {
    return fPixelDensity;
  }

  /**
   * The tile type is cached only when the tile reports one. Until then, each call asks the tile
   * again and falls back to 2.
   */
  public int getType() {
    if ( fType != -1 )
      return fType;
    if ( fTile != null ) {
      fType = fTile.getType();
      if ( fType != -1 )
        return fType;
    }
    return 2;
  }

  /**
   * This works the same way as getType: the tile value is cached once it is known, and the
   * fallback is 32.
   */
  public int getPixelSize() {
    if ( fPixelSize != -1 )
      return fPixelSize;
    if ( fTile != null ) {
      fPixelSize = fTile.getPixelSize();
      if ( fPixelSize != -1 )
        return fPixelSize;
    }
    return 32;
  }

  public int getDefaultValue() {
    return fDefaultValue;
  }

  public void setDefaultValue( int aDefaultValue ) {
    fDefaultValue = aDefaultValue;
  }

  public ILcdTile retrieveTile( int aRow, int aColumn ) {
    return fTile;
  }

  /**
   * A point is outside when it lies left of the lower-left x or above the upper-right y; both
   * checks give the default value.
   */
  public int retrieveValue( double aX, double aY ) {
    double raster_x = fBounds.getLocation().getX();
    double raster_y = fUpperRightCorner.getY();
    if ( aX < raster_x ) {
      raster_x = fUpperRightCorner.getX() - fBounds.getWidth();
    }
    // dx is the distance from the left edge, and dy is the distance down from the top edge,
    // because tile row 0 is the top row.
    double dx = aX - raster_x;
    double dy = raster_y - aY;
    if ( dx < 0d || dy < 0d ) {
      return fDefaultValue;
    }
    dx *= fScaleWidth;
    dy *= fScaleHeight;
    // The int cast truncates toward zero. Because dx and dy are never negative here, this is a
    // floor. For example, if the tile is 100 pixels wide over 50 units, dx 12.7 becomes 25.4 and
    // then column 25.
    int tile_x = (int) dx;
    int tile_y = (int) dy;
    // A point exactly on the right or bottom edge maps to index width or height, so it gets the
    // default value.
    if ( tile_x < fTile.getWidth() && tile_y < fTile.getHeight() ) {
      return fTile.retrieveValue( tile_x, tile_y );
    } else {
      return fDefaultValue;
    }
  }

  /**
   * A null from the tile is stored but not cached, so every later call asks the tile again.
   */
  public ColorModel getColorModel() {
    if ( fColorModel != null )
      return fColorModel;
    if ( fTile != null ) {
      fColorModel = fTile.getColorModel();
      return fColorModel;
    }
    return null;
  }

  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void insertIntoCache( Object aKey, Object aObject ) {
    if ( cache == null ) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache( aKey, aObject );
  }

  public Object getCachedObject( Object aKey ) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  /**
   * The cache is dropped as soon as it becomes empty, and insertIntoCache recreates it on demand.
   */
  public Object removeCachedObject( Object aKey ) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );
      if ( cache.size() == 0 ) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * The tile is disposed only if it supports disposal, and it stays referenced afterwards.
   */
  public void dispose() {
    ILcdTile tile = fTile;
    if ( ( tile instanceof ILcdDisposable ) ) {
      ( (ILcdDisposable) tile ).dispose();
    }
  }
}
