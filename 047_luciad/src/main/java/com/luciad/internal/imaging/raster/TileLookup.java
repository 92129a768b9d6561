package com.luciad.internal.imaging.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.internal.imaging.engine.ImageUtils;
import com.luciad.internal.imaging.util.RasterUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.util.cache.ByteLruCache;
import com.luciad.shape.Bounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.util.logging.Logger;

import java.awt.Rectangle;
import java.awt.image.Raster;

/**
 * Parameters on entire image to speed up data access
 */
public class TileLookup
{
  /** Maximum Y tile coordinate */
  public final long maxTileY;
  /** Maximum X tile coordinate */
  public final long maxTileX;

  /** Width in geo units of a tile */
  public final double cellWidth;
  /** Height in geo units of a tile */
  public final double cellHeight;

  /** bounds of this image */
  public final Bounds bounds;
  /** tile grid origin X coordinate */
  public final double originX;
  /** tile grid origin Y coordinate */
  public final double originY;

  private final double boundsX;
  private final double boundsY;
  private final double boundsWidth;
  private final double boundsHeight;

  /** {@code true} if the geo coordinates in this image are geodetic */
  public final boolean fGeodetic;
  private final boolean wrapsAround;

  public final PixelDomain interpolation;

  /**
   * Returned for points outside the bounds. Its null footprint makes getFootprint return null.
   */
  private final TileInfo EMPTY_TILE = new TileInfo( -1, -1, null, null, true );

  /** ByteLruCache cost for a simple TileInfo object */
  private static final int TILE_CACHE_COST = 1024;
  /** ByteLruCache cost for a tile raster region */
  private static final int RASTER_CACHE_COST = 256;

  /**
   * Reused for every lookup to avoid allocation. It must be copied before it is stored in the
   * cache.
   */
  private final TileKey cacheKey = new TileKey();
  private final ByteLruCache cache;

  private TileInfo lastTile = null;
  private TileData lastRaster = null;

  public TileLookup( MosaicImage firstKeyData, Logger logger )
  {
    MosaicDescriptor mosaic = firstKeyData.getMosaicDescriptor();
    this.interpolation = mosaic.getSamplingMode();

    this.maxTileY = mosaic.getRowCount() - 1;
    this.maxTileX = mosaic.getColumnCount() - 1;
    this.cellWidth = mosaic.getTileWidth();
    this.cellHeight = mosaic.getTileHeight();

    // image data
    this.bounds = firstKeyData.getBounds();
    Bounds grid = mosaic.getTileGrid();
    this.originX = grid.getLocation().getX();
    this.originY = grid.getLocation().getY();
    this.fGeodetic = bounds instanceof GeoBox2D ||
                     bounds instanceof GeodesicBounds ||
                     ReferenceUtil.isGeodeticReference( mosaic.getModelReference() );
    // Wrap-around applies only to geodetic images that span exactly 360 degrees.
    this.wrapsAround = fGeodetic && bounds.getWidth() == 360.0;

    this.boundsX = bounds.getLocation().getX();
    this.boundsY = bounds.getLocation().getY();
    this.boundsWidth = bounds.getWidth();
    this.boundsHeight = bounds.getHeight();

    // a single tile image uses a smaller setting
    int cacheCount = maxTileY == 0 && maxTileX == 0 ? 10 : 18;

    this.cache = new ByteLruCache( 10_485_760L, cacheCount, logger );
  }

  public TileInfo getTileAt( MosaicImage data, double x, double y )
  {
    return getTileAt( data, x, y, true );
  }

  public TileInfo getTileAt( MosaicImage data, double x, double y, boolean weak )
  {
    if ( containsPoint( x, y ) ) {
      return getTileByIndex(
          data,
          maxTileX == 0 ? 0 : TileGeometry.tileIndexX( x, originX, cellWidth ),
          maxTileY == 0 ? 0 : TileGeometry.tileIndexY( y, originY, cellHeight ),
          weak
      );
    }
    else {
      return EMPTY_TILE;
    }
  }

  private boolean containsPoint( double x, double y )
  {
    if ( fGeodetic ) {
      boolean inLat = y >= boundsY && y <= boundsY + boundsHeight;
      // A longitude west of boundsX is accepted only if it falls in the part of the bounds past
      // 180. For example, boundsX 170 with width 20 accepts x up to -170.
      boolean inLon = x >= boundsX ? x <= boundsX + boundsWidth : x <= boundsX + boundsWidth - 360.0;
      return inLat && inLon;
    }
    else {
      return bounds.contains2D( x, y );
    }
  }

  public TileInfo getTileByIndex( MosaicImage source, long tx, long ty )
  {
    return getTileByIndex( source, tx, ty, true );
  }

  public TileInfo getTileByIndex( MosaicImage source, long tx, long ty, boolean weak )
  {
    // Out-of-range indices are clamped to the edge tile rather than rejected.
    long tx2 = MathUtil.clampLong( tx, 0L, maxTileX );
    long ty2 = MathUtil.clampLong( ty, 0L, maxTileY );

    TileInfo lastTile = this.lastTile;
    if ( lastTile != null && lastTile.tileX == tx2 && lastTile.tileY == ty2 && lastTile.isValid() ) {
      return lastTile;
    }

    cacheKey.setTile( tx2, ty2 );
    TileInfo cacheTileProvider = (TileInfo) cache.get( cacheKey );
    // An entry whose weak footprint was collected is rebuilt from the source.
    if ( cacheTileProvider == null || !cacheTileProvider.isValid() ) {
      TileKey keyFast = cacheKey;
      BasicImage tile = source.getTile( tx2, ty2 );
      // The stored key must not be cacheKey, because cacheKey is overwritten by the next lookup.
      TileKey keyStorage = keyFast.copy(); // need a new TileKey instance to store in the cache
      TileInfo toCache = new TileInfo( tx2, ty2, tile, interpolation, weak );
      cacheTileProvider = toCache;
      cache.put( keyStorage, toCache, TILE_CACHE_COST );
    }
    this.lastTile = cacheTileProvider;
    return cacheTileProvider;
  }

  public TileInfo getNeighborTile( MosaicImage source, TileInfo original, long deltaLeft, long deltaDown )
  {
    long islandTileX2 = original.tileX + deltaLeft;
    long islandTileY2 = original.tileY + deltaDown;

    // wrap-around
    if ( ( islandTileX2 < 0 || islandTileX2 > maxTileX ) && wrapsAround ) {
      // Wraps by one full row of tiles. With maxTileX 7, index -1 becomes 7 and index 8 becomes 0.
      // Y is never wrapped, only clamped.
      islandTileX2 = ( islandTileX2 + ( maxTileX + 1 ) ) % ( maxTileX + 1 );
    }

    return getTileByIndex( source, islandTileX2, islandTileY2 );
  }


  /**
   * The rectangle takes ty as its x and tx as its y. Its size is cut to the pixels left in the
   * tile; for example, maxColumn 299, tileWidth 256 and ty 256 give width 44.
   */
  public TileData getRaster(
      BasicImage tile, TileInfo footprint, int ty, int tx, ImagingEngine imager
  )
  {
    TileData lastRaster = this.lastRaster;
    if ( lastRaster == null ||
         lastRaster.tileX != footprint.tileX || lastRaster.tileY != footprint.tileY ||
         lastRaster.bounds.x != ty || lastRaster.bounds.y != tx ) {
      cacheKey.setTileAndSub( footprint.tileX, footprint.tileY, ty, tx );
      TileData cached = (TileData) cache.get( cacheKey );
      if ( cached == null ) {
        TileKey keyStorage = cacheKey.copy();
        Rectangle rect = new Rectangle(
            ty, tx, Math.min( footprint.tileWidth, footprint.maxColumn + 1 - ty ),
            Math.min( footprint.tileHeight, footprint.maxRow + 1 - tx )
        );
        Raster rdata = ImageUtils.computeRaster(
            tile, imager,
            rect
        );
        TileData version = new TileData( footprint.tileX, footprint.tileY, rect, rdata );
        cached = version;
        // The cost is a fixed overhead plus the raster's own size.
        cache.put( keyStorage, version, RASTER_CACHE_COST + RasterUtil.rasterSize( rdata ) );
      }
      this.lastRaster = cached;
    }
    return this.lastRaster;
  }

}
