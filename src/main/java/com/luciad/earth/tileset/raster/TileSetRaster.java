/*
 * Presents one level of an earth tile set and coverage as a tiled raster, splitting the tile set's
 * bounds into an equal grid whose row and column counts come from that level. retrieveTile checks
 * two LRU caches under one lock, one for known-empty keys and one for built tiles, and otherwise
 * asks the tile set synchronously for the tile and has the subclass turn its data into an
 * ILcdTile. retrieveValue maps a model point to a grid cell and a pixel in it, then reads that
 * pixel through retrieveTile. Color model, type and pixel size are filled in lazily, all at once,
 * from the first non-empty tile at level 0.
 */
package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.image.ColorModel;

abstract class TileSetRaster implements ILcdRaster {

  /**
   * Tile production errors are logged here and never rethrown.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TileSetRaster.class );

  private ILcdEarthTileSet tileSet;
  private ILcdEarthTileSetCoverage tileSetCoverage;
  private ILcdGeoReference fGeoReference;
  private int level;
  private ILcdBounds fBounds;
  private ILcdPoint fUpperRightCorner;
  private double fTileWidth;
  private double fTileHeight;
  /**
   * Returned wherever a point falls outside the raster, a tile is missing or a pixel index
   * overflows.
   */
  private int fDefaultValue = 0x00;
  private ColorModel fColorModel = null;
  /**
   * -1 in fType and fPixelSize, and null in fColorModel, mean detectFormat has not run yet.
   */
  private int fType = -1;
  private int fPixelSize = -1;
  /**
   * General object cache behind insertIntoCache, getCachedObject and friends; separate from the
   * two tile caches.
   */
  private TLcdCache cache;

  /**
   * Guards tileCache and emptyTileCache, including their replacement in resizeTileCache.
   */
  private final Object cacheLock = new TLinIdentityString( "Tile Cache Lock" );
  private TLinLRUCache<Point, ILcdTile> tileCache;
  /**
   * Keys whose production returned no tile, so they are not requested again.
   */
  private TLinLRUCache<Point, Boolean> emptyTileCache;

  protected TileSetRaster( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel ) {
    // Uses the coverage's native geo reference for tile requests.
    this( aTileSet, aCoverage, aLevel, aCoverage.getNativeGeoReference() );
  }

  protected TileSetRaster( ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, int aLevel, ILcdGeoReference aGeoReference ) {
    tileSet = aTileSet;
    tileSetCoverage = aCoverage;
    fGeoReference = aGeoReference;
    level = aLevel;

    cache = new TLcdCache();
    tileCache = new TLinLRUCache<Point, ILcdTile>( 100 );
    // tileCache has just been made with 100 entries, so this holds 1000.
    emptyTileCache = new TLinLRUCache<Point, Boolean>( 10 * getTileCacheSize() );

    fBounds = tileSet.getBounds();
    // Upper-right corner is location plus width and height, e.g. (-180,-90) with 360 by 180 gives
    // (180,90).
    ILcd2DEditablePoint point = fBounds.getLocation().cloneAs2DEditablePoint();
    point.translate2D( fBounds.getWidth(), fBounds.getHeight() );
    fUpperRightCorner = point;
    // E.g. width 360 over 4 columns gives tiles 90 wide.
    fTileWidth = fBounds.getWidth() / tileSet.getTileColumnCount( level );
    fTileHeight = fBounds.getHeight() / tileSet.getTileRowCount( level );
  }

  protected ILcdEarthTileSet getTileSet() {
    return tileSet;
  }

  protected ILcdEarthTileSetCoverage getTileSetCoverage() {
    return tileSetCoverage;
  }

  protected ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  protected int getLevel() {
    return level;
  }

  protected TLcdEarthTileFormat getFormat() {
    return getTileSetCoverage().getNativeFormat();
  }

  protected int getTileCacheSize() {
    synchronized ( cacheLock ) {
      return tileCache.getMaximumSize();
    }
  }

  /**
   * Replacing both caches drops every cached tile; a size of 1000 gives 10000 empty-key slots. The
   * nested getTileCacheSize call takes the same lock again, which Java monitors allow.
   */
  protected void resizeTileCache( int aSize ) {
    synchronized ( cacheLock ) {
      tileCache = new TLinLRUCache<Point, ILcdTile>( aSize );
      emptyTileCache = new TLinLRUCache<Point, Boolean>( 10 * getTileCacheSize() );
    }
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
    return (int) tileSet.getTileRowCount( level );
  }

  @Override
  public int getTileColumnCount() {
    return (int) tileSet.getTileColumnCount( level );
  }

  @Override
  public ILcdBounds getBounds() {
    return tileSet.getBounds();
  }

  public void insertIntoCache( Object key, Object value ) {
    cache.insertIntoCache( key, value );
  }

  @Override
  public int getDefaultValue() {
    return fDefaultValue;
  }

  public void setDefaultValue( int aDefaultValue ) {
    fDefaultValue = aDefaultValue;
  }

  public ColorModel getColorModel() {
    if ( fColorModel != null ) {
      return fColorModel;
    }
    // detectFormat also sets fType and fPixelSize.
    detectFormat();
    return fColorModel;
  }

  public void setColorModel( ColorModel aColorModel ) {
    fColorModel = aColorModel;
  }

  @Override
  public ILcdTile retrieveTile( int aRow, int aColumn ) {
    // Keyed by (column, row) in raster order.
    Point key = new Point( aColumn, aRow );

    synchronized ( cacheLock ) {
      // Check if we know this tile is empty
      if ( emptyTileCache.get( key ) != null ) {
        return null;
      }

      ILcdTile tile = tileCache.get( key );
      if ( tile != null ) {
        return tile;
      }
    }

    // FORCE_SYNCHRONOUS guarantees that callback has been called when we start using the ALcdEarthTile
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // The raster counts rows from the top, so the row is flipped: with 4 rows, raster row 0 asks
    // for tile-set row 3. The tile set is queried outside the lock.
    tileSet.produceTile( tileSetCoverage, level, aColumn, getTileRowCount() - 1 - aRow, fGeoReference, getFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, null );
    try {
      ALcdEarthTile earthTile = callback.getTileAndHandleException();
      if ( earthTile == null ) {
        synchronized ( cacheLock ) {
          // A null tile is remembered, so later calls return null without querying.
          emptyTileCache.put( key, Boolean.TRUE );
        }
        return null;
      }

      ILcdTile tile = createRasterTile( earthTile );
      synchronized ( cacheLock ) {
        tileCache.put( key, tile );
      }
      return tile;
    }
    catch ( Exception e ) {
      // Do not rethrow but still log
      sLogger.error( "Exception occurred during tile retrieval", e );
      // Failures are not cached, so a later call tries again.
      return null;
    }
  }

  /**
   * Converts a produced tile's data into an ILcdTile; used by retrieveTile and detectFormat.
   */
  protected abstract ILcdTile createRasterTile( ALcdEarthTile aEarthTile );

  @Override
  public int getType() {
    if ( fType != -1 ) {
      return fType;
    }
    detectFormat();
    return fType;
  }

  public int getPixelSize() {
    if ( fPixelSize != -1 ) {
      return fPixelSize;
    }

    detectFormat();
    return fPixelSize;
  }

  /**
   * Scans level 0 row by row, unflipped, and stops at the first tile that yields data; if none
   * does, falls back to the default RGB model, type 2 and 32-bit pixels. It overwrites fColorModel
   * even when one was set through setColorModel.
   */
  private void detectFormat() {
    ILcdTile tile = null;
    for ( long row = 0; row < tileSet.getTileRowCount( 0 ) && tile == null; row++ ) {
      for ( long col = 0; col < tileSet.getTileColumnCount( 0 ) && tile == null; col++ ) {
        // FORCE_SYNCHRONOUS guarantees that callback has been called when we start using the ALcdEarthTile
        TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
        tileSet.produceTile( tileSetCoverage, 0, col, row, fGeoReference, getFormat(), TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, null );
        try {
          ALcdEarthTile earthTile = callback.getTileAndHandleException();
          if ( earthTile != null ) {
            tile = createRasterTile( earthTile );
          }
        }
        catch ( Exception e ) {
          // Do not rethrow but still log
          sLogger.error( "Exception occurred during tile retrieval", e );
        }
      }
    }

    if ( tile != null ) {
      fColorModel = tile.getColorModel();
      fType = tile.getType();
      fPixelSize = tile.getPixelSize();
    }
    else {
      fColorModel = ColorModel.getRGBdefault();
      fType = 2;
      fPixelSize = 32;
    }
  }

  @Override
  public int retrieveValue( double aX, double aY ) {
    if ( !fBounds.contains2D( aX, aY ) ) {
      return fDefaultValue;
    }

    double raster_x = fBounds.getLocation().getX();
    // Rows are measured downward from the top edge.
    double raster_y = fUpperRightCorner.getY();
    if ( aX < raster_x ) {
      raster_x = fUpperRightCorner.getX() - fBounds.getWidth();
    }

    double dx = aX - raster_x;
    double dy = raster_y - aY;
    dx /= fTileWidth;
    dy /= fTileHeight;
    // E.g. bounds (-180,-90) 360 by 180 in 4 by 2 tiles of 90: point (10,30) gives dx 190/90 =
    // 2.11 and dy 60/90 = 0.67, so column 2, row 0.
    int col = (int) dx;
    int row = (int) dy;
    // A point on the bottom edge, y = -90, gives dy 2 and row 2, equal to the row count, so it is
    // rejected here.
    if ( row < 0 || row >= getTileRowCount() ) {
      return fDefaultValue;
    }
    if ( col < 0 || col >= getTileColumnCount() ) {
      return fDefaultValue;
    }
    // What remains is the position inside the cell, in [0,1).
    dx -= col;
    dy -= row;

    ILcdTile tile = retrieveTile( row, col );
    if ( tile == null ) return fDefaultValue;

    // important: there might be a minor difference between the tile size and the width of the raster w.r.t. this tile
    if ( row < getTileRowCount() - 1 && col < getTileColumnCount() - 1 ) {
      // we can use the tile width/height
      int tile_x = (int) ( dx * tile.getWidth() );
      // The fraction scales to a pixel index, e.g. 0.11 of a 256-pixel tile is pixel 28.
      int tile_y = (int) ( dy * tile.getHeight() );
      return tile.retrieveValue( tile_x, tile_y );
    }
    else {
      // adapt the tile width/height.
      // Case row = getTileRowCount()-1 or col = getTileColumnCount()-1
      double width = fBounds.getWidth() - col * fTileWidth;
      // The last row or column takes what remains of the bounds, capped at one tile size.
      double height = fBounds.getHeight() - row * fTileHeight;
      if ( width > fTileWidth ) width = fTileWidth;
      if ( height > fTileHeight ) height = fTileHeight;

      // Scaling by fTileWidth / width stretches the fraction over the narrower last cell; when
      // both are equal the factor is 1.
      int tile_x = (int) ( dx * tile.getWidth() * fTileWidth / width );
      int tile_y = (int) ( dy * tile.getHeight() * fTileHeight / height );

      // Indices that land past the tile's pixels return the default value.
      if ( tile_x < tile.getWidth() && tile_y < tile.getHeight() ) {
        return tile.retrieveValue( tile_x, tile_y );
      }
      else {
        return fDefaultValue;
      }
    }
  }

  public Object removeCachedObject( Object key ) {
    // Delegates to the general TLcdCache, not the tile caches.
    return cache.removeCachedObject( key );
  }

  public void clearCache() {
    cache.clearCache();
  }

  public Object getCachedObject( Object key ) {
    return cache.getCachedObject( key );
  }
}
