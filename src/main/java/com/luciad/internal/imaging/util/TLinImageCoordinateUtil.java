/*
 * Converts between model coordinates and pixel or tile indices for basic images and image mosaics.
 * Longitudes are wrapped by adding or subtracting 360 when the image is geodetic. TileCache finds
 * the mosaic tile that holds a model point, and getPixelCoordinate turns that tile's scale and
 * offset into a pixel. TileCache keeps MosaicTileInfo and BasicTileInfo entries in one
 * memory-limited cache under a shared mutable CacheKey, and it also remembers the last entry of
 * each kind so that repeated lookups skip the cache. The single-tile helpers let a caller take a
 * region straight from one RenderedImage tile instead of copying data.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.util.cache.TLinMemoryLimitedCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.lang.ref.WeakReference;

public class TLinImageCoordinateUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdImage.class );

  private TLinImageCoordinateUtil() {
  }

  public static TileCache createTileCache( ALcdImageMosaic aImageMosaic ) {
    return new TileCache( aImageMosaic, sLogger );
  }

  /**
   * Returns the pixel inside the tile first and the mosaic tile index second. The fOutsideTile
   * marker has no tile, so a point outside the mosaic bounds ends in the exception.
   */
  public static Point[] getPixelCoordinate( ALcdImageMosaic aImageMosaic, ILcdPoint aPoint, TileCache aTileCache ) throws TLcdOutOfBoundsException {
    MosaicTileInfo mosaicTileInfo = aTileCache.getTileIfContained( aImageMosaic, aPoint.getX(), aPoint.getY() );
    ALcdBasicImage tile = mosaicTileInfo.getValidTile();
    if ( tile == null ) {
      throw new TLcdOutOfBoundsException( "The point requested point lies outside the image." );
    }

    double pixelX = getPixelX( aPoint.getX(), mosaicTileInfo.fLeftX, mosaicTileInfo.fPixelScaleX, mosaicTileInfo.fPixelOffsetX );
    double pixelY = getPixelY( aPoint.getY(), mosaicTileInfo.fUpperY, mosaicTileInfo.fPixelScaleY, mosaicTileInfo.fPixelOffsetY );
    // The int cast truncates toward zero. A position of 76.8 becomes pixel 76, and small negative
    // positions also become 0.
    int x = (int) pixelX;
    int y = (int) pixelY;

    Point tileCoordinate = new Point( (int) mosaicTileInfo.fTileX, (int) mosaicTileInfo.fTileY );
    // TLinMath.clamp bounds the pixel by 0 and the tile's last column and row, which catches
    // points on the far edge that map one past the end.
    Point pixelCoordinate = new Point(
        TLinMath.clamp( x, 0, mosaicTileInfo.fMaxCol ),
        TLinMath.clamp( y, 0, mosaicTileInfo.fMaxRow )
    );
    return new Point[]{pixelCoordinate, tileCoordinate};
  }

  /**
   * Handles a longitude west of the tile's left edge by shifting it one turn east. For example,
   * model x -170 with a left edge of 170 becomes 190, which is 20 units into the tile.
   */
  public static double getPixelX( double aModelX, double aTileLeftX, double aTilePixelScaleX, double aTilePixelOffsetX ) {
    if ( aModelX < aTileLeftX ) {
      return toPixel( 360 + aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
    } else {
      return toPixel( aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
    }
  }

  /**
   * For geodetic tiles, the longitude is used as is if it lies in [left, right]. For a tile
   * crossing 180, the longitude +360 is used if it lands inside. Otherwise the code picks
   * whichever of x, x+360 and x-360 has the smallest farther-edge distance, max(m - left, right -
   * m). For example, left 0, right 10 and x 350 give d0 350, d1 710 and d2 20, so -10 is used and
   * the result lies left of the tile.
   */
  public static double getPixelX( double aModelX, double aTileLeftX, double aTileWidth, double aTilePixelScaleX, double aTilePixelOffsetX, boolean aGeodetic ) {
    if ( aGeodetic ) {
      double tileRightX = aTileLeftX + aTileWidth;
      boolean wrapAround = tileRightX > 180;

      if ( wrapAround ) {
        if ( aModelX >= aTileLeftX ) {
          return toPixel( aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
        } else if ( 360 + aModelX <= tileRightX ) {
          return toPixel( 360 + aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
        }
      } else {
        if ( aModelX >= aTileLeftX && aModelX <= tileRightX ) {
          return toPixel( aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
        }
      }

      double m0 = aModelX;
      double m1 = aModelX + 360;
      double m2 = aModelX - 360;

      double d0 = Math.max( m0 - aTileLeftX, tileRightX - m0 );
      double d1 = Math.max( m1 - aTileLeftX, tileRightX - m1 );
      double d2 = Math.max( m2 - aTileLeftX, tileRightX - m2 );

      if ( d0 < d1 && d0 < d2 ) {
        return toPixel( m0, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
      } else if ( d1 < d2 ) {
        return toPixel( m1, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
      } else {
        return toPixel( m2, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
      }
    }
    return toPixel( aModelX, aTileLeftX, aTilePixelScaleX, aTilePixelOffsetX );
  }

  public static double getPixelY( double aModelY, double aTileUpperY, double aTilePixelScaleY, double aTilePixelOffsetY ) {
    // Negating both values makes pixel rows grow downward from the top edge. For example, y 40
    // with an upper edge of 50 and scale 2 gives (-40 + 50) * 2 = 20.
    return toPixel( -aModelY, -aTileUpperY, aTilePixelScaleY, aTilePixelOffsetY );
  }

  /**
   * Pixel position = distance from the tile start times pixels per model unit, plus the sampling
   * offset. For example, model 3, start 0 and scale 25.6 give 76.8.
   */
  private static double toPixel( double aModel, double aTileStart, double aTilePixelScale, double aTilePixelOffset ) {
    return ( aModel - aTileStart ) * aTilePixelScale + aTilePixelOffset;
  }


  /**
   * A longitude west of the grid origin is counted from one turn later. For example, x -170 with
   * grid left 170 and width 10 gives floor(20 / 10) = 2.
   */
  public static long getTileX( double aModelX, double aGridLeftX, double aTileWidth ) {
    if ( aModelX < aGridLeftX ) {
      return (long) Math.floor( ( 360 + aModelX - aGridLeftX ) / aTileWidth );
    } else {
      long tileX = (long) Math.floor( ( aModelX - aGridLeftX ) / aTileWidth );
      // Steps back one column if the floored quotient gives a column whose left edge lies past
      // aModelX.
      return ( aGridLeftX + tileX * aTileWidth <= aModelX ) ? tileX : tileX - 1;
    }
  }

  /**
   * Counts rows upward from the grid's lower edge, whereas pixel rows count downward.
   */
  public static long getTileY( double aModelY, double aGridLowerY, double aTileHeight ) {
    return (long) Math.floor( ( aModelY - aGridLowerY ) / aTileHeight );
  }

  /**
   * Returns pixels per model unit. POINT sampling spans one pixel fewer, so pixel centres sit
   * exactly on both edges. For example, 256 pixels over 10 units gives 25.5 for POINT and 25.6
   * otherwise.
   */
  public static double getTilePixelScale( double aModelSize, int aPixelCount, ELcdImageSamplingMode aSamplingMode ) {
    int offset = aSamplingMode == ELcdImageSamplingMode.POINT ? -1 : 0;
    return ( aPixelCount + offset ) / aModelSize;
  }

  public static double getTilePixelOffset( ELcdImageSamplingMode aSamplingMode ) {
    // The half-pixel offset pairs with the POINT scale above, so that the model edge maps to the
    // middle of the first pixel.
    return aSamplingMode == ELcdImageSamplingMode.POINT ? 0.5 : 0;
  }

  /**
   * Returns null unless the region lies inside one tile. A child raster keeps the parent's
   * coordinates, which lets callers index it with image pixel positions.
   */
  public static Raster getRegionFromSingleTileIfPossible( RenderedImage aRenderedImage, Rectangle aRegion ) {
    Raster raster = getSingleTile( aRenderedImage, aRegion );
    if ( raster != null ) {
      if ( raster.getWidth() != aRegion.width || raster.getHeight() != aRegion.height ) {
        //Create a child raster that covers only the requested region.
        raster = raster.createChild( aRegion.x, aRegion.y, aRegion.width, aRegion.height, aRegion.x, aRegion.y, null );
      }
      return raster;
    } else {
      return null;
    }
  }

  /**
   * Finds the tiles holding the region's first and last pixel (x + width - 1). If these are the
   * same tile and it is inside the image's tile range, that tile is returned; otherwise the result
   * is null.
   */
  static Raster getSingleTile( RenderedImage aRenderedImage, Rectangle aRegion ) {
    Rectangle imageBounds = new Rectangle( aRenderedImage.getMinX(), aRenderedImage.getMinY(), aRenderedImage.getWidth(), aRenderedImage.getHeight() );
    if ( !imageBounds.contains( aRegion ) ) {
      // aRegion lies (at least partly) outside the RenderedImage
      return null;
    }

    int tileWidth = aRenderedImage.getTileWidth();
    int tileHeight = aRenderedImage.getTileHeight();
    int tileGridXOffset = aRenderedImage.getTileGridXOffset();
    int tileGridYOffset = aRenderedImage.getTileGridYOffset();

    int tx0 = ALinRenderedImage.xToTileX( aRegion.x, tileGridXOffset, tileWidth );
    int ty0 = ALinRenderedImage.yToTileY( aRegion.y, tileGridYOffset, tileHeight );
    int tx1 = ALinRenderedImage.xToTileX( aRegion.x + aRegion.width - 1, tileGridXOffset, tileWidth );
    int ty1 = ALinRenderedImage.yToTileY( aRegion.y + aRegion.height - 1, tileGridYOffset, tileHeight );
    if ( tx0 == tx1 &&
         ty0 == ty1 &&
         tx0 >= aRenderedImage.getMinTileX() && tx0 < aRenderedImage.getMinTileX() + aRenderedImage.getNumXTiles() &&
         ty0 >= aRenderedImage.getMinTileY() && ty0 < aRenderedImage.getMinTileY() + aRenderedImage.getNumYTiles()
    ) {
      return aRenderedImage.getTile( tx0, ty0 );
    }

    return null;
  }

  /**
   * Returns the model position of the centre of pixel (aX, aY) in aImage, cloned from the bounds
   * location so the point type matches it.
   */
  public static ILcdPoint getModelPoint( ALcdBasicImage aImage, int aX, int aY ) {
    //Get the configuration of the tile
    ALcdBasicImage.Configuration cfg = aImage.getConfiguration();

    //Get some relevant information
    ILcdBounds bounds = cfg.getBounds();
    ILcdPoint location = bounds.getLocation();
    double leftX = location.getX();
    double upperY = location.getY() + bounds.getHeight();
    double tilePixelScaleX = TLinImageCoordinateUtil.getTilePixelScale( bounds.getWidth(), cfg.getWidth(), cfg.getSamplingMode() );
    double tilePixelScaleY = TLinImageCoordinateUtil.getTilePixelScale( bounds.getHeight(), cfg.getHeight(), cfg.getSamplingMode() );
    double tilePixelOffset = TLinImageCoordinateUtil.getTilePixelOffset( cfg.getSamplingMode() );

    //Calculate the point
    ILcd2DEditablePoint pt = location.cloneAs2DEditablePoint();
    pt.move2D(
        getModelX( aX, leftX, tilePixelScaleX, tilePixelOffset, TLinReferenceUtil.isGeodeticReference( cfg.getImageReference() ) ),
        getModelY( aY, upperY, tilePixelScaleY, tilePixelOffset )
    );

    return pt;
  }

  public static double getModelX( int aPixelX, double aTileLeftX, double aTilePixelScaleX, double aTilePixelOffsetX, boolean aGeodetic ) {
    // The inverse of toPixel, taken at the pixel centre. For example, pixel 76, left edge 0, scale
    // 25.6 and offset 0 give 76.5 / 25.6 ≈ 2.988. With the POINT offset of 0.5, pixel 0 maps
    // exactly to the left edge. Geodetic results are normalized back into longitude range.
    double modelX = aTileLeftX + ( aPixelX + ( 0.5 - aTilePixelOffsetX ) ) / aTilePixelScaleX;
    return aGeodetic ? TLcdLonLatCoord.normalizeLon( modelX ) : modelX;
  }

  public static double getModelY( int aPixelY, double aTileUpperY, double aTilePixelScaleY, double aTilePixelOffsetY ) {
    // Mirrors getModelX with y decreasing as the row index grows.
    return aTileUpperY - ( aPixelY + ( 0.5 - aTilePixelOffsetY ) ) / aTilePixelScaleY;
  }

  /**
   * Holds the geometry of one mosaic tile, precomputed for pixel lookups. A null tile gives the
   * all-zero marker used for points outside the mosaic.
   */
  public static class MosaicTileInfo {

    /**
     * A weak reference, so the cache never keeps a tile image in memory by itself. Once the tile
     * is collected, the info reports itself invalid.
     */
    public final WeakReference<ALcdBasicImage> fTile;
    public final long fTileX;
    public final long fTileY;
    public final int fMaxRow;
    public final int fMaxCol;
    public final double fLeftX;
    public final double fUpperY;
    public final double fWidth;
    public final double fPixelScaleX;
    public final double fPixelScaleY;
    public final double fPixelOffsetX;
    public final double fPixelOffsetY;
    public final int fTileWidth;
    public final int fTileHeight;
    public final Number fNoDataValue;

    public MosaicTileInfo( long aTileX, long aTileY, ALcdBasicImage aTile, ELcdImageSamplingMode aSamplingMode ) {
      super();
      fTileX = aTileX;
      fTileY = aTileY;
      if ( aTile != null ) {
        fTile = new WeakReference<>( aTile );
        ALcdBasicImage.Configuration configuration = aTile.getConfiguration();
        ILcdBounds bounds = aTile.getBounds();
        ILcdPoint location = bounds.getLocation();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        fMaxRow = configuration.getHeight() - 1;
        fMaxCol = configuration.getWidth() - 1;
        fLeftX = location.getX();
        fUpperY = location.getY() + height;
        fWidth = width;
        fPixelScaleX = TLinImageCoordinateUtil.getTilePixelScale( width, configuration.getWidth(), aSamplingMode );
        fPixelScaleY = TLinImageCoordinateUtil.getTilePixelScale( height, configuration.getHeight(), aSamplingMode );
        fPixelOffsetX = TLinImageCoordinateUtil.getTilePixelOffset( aSamplingMode );
        fPixelOffsetY = TLinImageCoordinateUtil.getTilePixelOffset( aSamplingMode );
        fTileWidth = configuration.getTileWidth();
        fTileHeight = configuration.getTileHeight();
        // The no-data value is taken from the first semantics entry only.
        fNoDataValue = configuration.getSemantics().get( 0 ).getNoDataValue();
      } else {
        fTile = null;
        fMaxRow = 0;
        fMaxCol = 0;
        fLeftX = 0;
        fUpperY = 0;
        fWidth = 0;
        fPixelScaleX = 0;
        fPixelScaleY = 0;
        fPixelOffsetX = 0;
        fPixelOffsetY = 0;
        fTileWidth = 0;
        fTileHeight = 0;
        fNoDataValue = 0;
      }
    }

    /**
     * True for the tile-less marker, or while the weakly held tile is still reachable. The caches
     * reload an entry once this turns false.
     */
    public final boolean isValid() {
      return fTile == null || fTile.get() != null;
    }

    /**
     * Null either for the outside marker or after the tile has been collected.
     */
    public final ALcdBasicImage getValidTile() {
      return fTile != null ? fTile.get() : null;
    }

  }

  /**
   * A cached raster for one block of a mosaic tile. The block is identified by the mosaic tile
   * indices and the pixel origin in fTileRect.
   */
  public static class BasicTileInfo {

    public final long fMosaicTileX;
    public final long fMosaicTileY;
    public final Rectangle fTileRect;
    public final Raster fRaster;

    public BasicTileInfo( long aMosaicTileX, long aMosaicTileY, Rectangle aTileRect, Raster aRaster ) {
      super();
      fMosaicTileX = aMosaicTileX;
      fMosaicTileY = aMosaicTileY;
      fRaster = aRaster;
      fTileRect = aTileRect;
    }

  }

  /**
   * Coordinate system: model bounds coordinates
   */
  public static class TileCache {

    /**
     * The highest valid row and column indices. Zero means a single row or column, and then tile
     * index computation is skipped.
     */
    public final long fMaxTileRow;
    public final long fMaxTileCol;
    public final double fTileWidth;
    public final double fTileHeight;

    public final ILcdBounds fImageBounds;
    public final double fMosaicGridX;
    public final double fMosaicGridY;
    /**
     * Copies of the image bounds, read on every isInsideBounds call.
     */
    private final double fBoundsX;
    private final double fBoundsY;
    private final double fBoundsWidth;
    private final double fBoundsHeight;
    public final boolean fGeodetic;
    /**
     * True only for geodetic images exactly 360 wide. Only then do column steps past either end
     * wrap to the other side.
     */
    private final boolean fWrapsAround;

    public final ELcdImageSamplingMode fSamplingMode;
    private final MosaicTileInfo fOutsideTile = new MosaicTileInfo( -1, -1, null, null );

    /**
     * The fixed cost charged to the cache for each MosaicTileInfo.
     */
    private static final int MOSAIC_TILE_COST = 1024;
    // Estimated extra cost, in bytes, of a cached basic tile on top of its raster.
    private static final int BASIC_TILE_OVERHEAD = 256;

    /**
     * One mutable key reused for every lookup. A copy is stored on each put, because this instance
     * changes on the next call.
     */
    private final CacheKey fKey = new CacheKey();
    private final TLinMemoryLimitedCache fCache;
    /**
     * The most recent results, checked before the cache so repeated lookups of the same tile skip
     * hashing.
     */
    private MosaicTileInfo fLastMosaicTile = null;
    private BasicTileInfo fLastBasicTile = null;

    public TileCache( ALcdImageMosaic aImage, ILcdLogger aLogger ) {
      ALcdImageMosaic.Configuration cfg = aImage.getConfiguration();
      fSamplingMode = cfg.getSamplingMode();
      fMaxTileRow = cfg.getRowCount() - 1;
      fMaxTileCol = cfg.getColumnCount() - 1;
      fTileWidth = cfg.getColumnWidth();
      fTileHeight = cfg.getRowHeight();
      fImageBounds = aImage.getBounds();
      ILcdBounds tileGridBounds = cfg.getTileGridBounds();
      fMosaicGridX = tileGridBounds.getLocation().getX();
      fMosaicGridY = tileGridBounds.getLocation().getY();
      fGeodetic = fImageBounds instanceof TLcdLonLatBounds || fImageBounds instanceof TLcdLonLatHeightBounds || TLinReferenceUtil.isGeodeticReference( cfg.getImageReference() );
      // Compares with == exactly, so a width only close to 360 does not enable wrapping.
      fWrapsAround = fGeodetic && fImageBounds.getWidth() == 360;

      fBoundsX = fImageBounds.getLocation().getX();
      fBoundsY = fImageBounds.getLocation().getY();
      fBoundsWidth = fImageBounds.getWidth();
      fBoundsHeight = fImageBounds.getHeight();

      boolean singleTile = fMaxTileCol == 0 && fMaxTileRow == 0;
      // The cache holds at most 10 entries when the mosaic has a single tile and 18 otherwise,
      // within 10 MiB in both cases.
      int maxCount = singleTile ? 10 : 18;
      long maxBytes = 10 * 1024 * 1024;
      fCache = new TLinMemoryLimitedCache( maxBytes, maxCount, aLogger );
    }

    public MosaicTileInfo getTileIfContained( ALcdImageMosaic aImage, double aModelX, double aModelY ) {
      if ( isInsideBounds( aModelX, aModelY ) ) {
        // With one column or row the index is fixed at 0. Clamping in getMosaicTileClamped limits
        // results that fall just outside the grid.
        long tileX = fMaxTileCol == 0 ? 0 : TLinImageCoordinateUtil.getTileX( aModelX, fMosaicGridX, fTileWidth );
        long tileY = fMaxTileRow == 0 ? 0 : TLinImageCoordinateUtil.getTileY( aModelY, fMosaicGridY, fTileHeight );

        return getMosaicTileClamped( aImage, tileX, tileY );
      }
      return fOutsideTile;
    }

    private boolean isInsideBounds( double aX, double aY ) {
      if ( fGeodetic ) {
        // A geodetic x west of the bounds start counts as inside when its value +360 falls within
        // the bounds. For example, bounds starting at 170 with width 20 accept x -175, because
        // -175 ≤ 190 - 360.
        return aY >= fBoundsY && aY <= fBoundsY + fBoundsHeight && ( aX >= fBoundsX ? aX <= fBoundsX + fBoundsWidth : aX <= ( fBoundsX + fBoundsWidth ) - 360 );
      } else {
        return fImageBounds.contains2D( aX, aY );
      }
    }

    public MosaicTileInfo getMosaicTileClamped( ALcdImageMosaic aImage, long aTileX, long aTileY ) {
      // TLinMath.clamp bounds the indices by 0 and the last column and row.
      long tileX = TLinMath.clamp( aTileX, 0, fMaxTileCol );
      long tileY = TLinMath.clamp( aTileY, 0, fMaxTileRow );

      MosaicTileInfo lastMosaicTileInfo = fLastMosaicTile;
      // The fast path is taken only while the remembered tile is still reachable.
      if ( lastMosaicTileInfo != null && lastMosaicTileInfo.fTileX == tileX && lastMosaicTileInfo.fTileY == tileY && lastMosaicTileInfo.isValid() ) {
        return lastMosaicTileInfo;
      } else {
        // resetTo sets the pixel fields to -1, which keeps mosaic-tile keys apart from basic-tile
        // keys that have non-negative pixel offsets.
        fKey.resetTo( tileX, tileY );
        MosaicTileInfo mosaicTileInfo = (MosaicTileInfo) fCache.get( fKey );
        // An entry whose tile was collected is rebuilt from aImage.getTile and replaces the stale
        // one.
        if ( mosaicTileInfo == null || !mosaicTileInfo.isValid() ) {
          ALcdBasicImage tile = aImage.getTile( tileX, tileY );
          mosaicTileInfo = new MosaicTileInfo( tileX, tileY, tile, fSamplingMode );
          fCache.put( fKey.copy(), mosaicTileInfo, MOSAIC_TILE_COST );
        }
        fLastMosaicTile = mosaicTileInfo;

        return mosaicTileInfo;
      }
    }

    /**
     * Steps aDx and aDy tiles away from aBaseTile. For wrapping images, columns are taken modulo
     * the column count: with 36 columns, -1 becomes 35 and 36 becomes 0. Rows never wrap and are
     * only clamped.
     */
    public MosaicTileInfo getMosaicTileClamped( ALcdImageMosaic aImage, MosaicTileInfo aBaseTile, long aDx, long aDy ) {
      long tileX = aBaseTile.fTileX + aDx;
      long tileY = aBaseTile.fTileY + aDy;

      if ( ( tileX < 0 || tileX > fMaxTileCol ) && fWrapsAround ) {
        tileX = ( tileX + ( fMaxTileCol + 1 ) ) % ( fMaxTileCol + 1 );
      }

      return getMosaicTileClamped( aImage, tileX, tileY );
    }


    /**
     * Returns the raster block of aTile that starts at the given pixel offset. The block is read
     * through the engine once and then served from the last-used slot or the cache.
     */
    public BasicTileInfo getBasicTile( ALcdBasicImage aTile, MosaicTileInfo aMosaicTileInfo, int tileOffsetPixelX, int tileOffsetPixelY, ALcdImagingEngine aEngine ) {
      BasicTileInfo lastBasicTileInfo = fLastBasicTile;

      // The fast path compares only the mosaic tile indices and the pixel origin.
      if ( lastBasicTileInfo != null && lastBasicTileInfo.fMosaicTileX == aMosaicTileInfo.fTileX && lastBasicTileInfo.fMosaicTileY == aMosaicTileInfo.fTileY && lastBasicTileInfo.fTileRect.x == tileOffsetPixelX && lastBasicTileInfo.fTileRect.y == tileOffsetPixelY ) {
        return fLastBasicTile;
      } else {
        fKey.setAll( aMosaicTileInfo.fTileX, aMosaicTileInfo.fTileY, tileOffsetPixelX, tileOffsetPixelY );
        BasicTileInfo basicTileInfo = (BasicTileInfo) fCache.get( fKey );

        if ( basicTileInfo == null ) {
          // The last block in a row or column is cut to the pixels that remain. For example, a
          // 1000-pixel-wide tile (fMaxCol 999) with 256-pixel blocks at offset 768 gives width
          // min(256, 232) = 232.
          Rectangle tileRect = new Rectangle(
              tileOffsetPixelX,
              tileOffsetPixelY,
              Math.min( aMosaicTileInfo.fTileWidth, aMosaicTileInfo.fMaxCol + 1 - tileOffsetPixelX ),
              Math.min( aMosaicTileInfo.fTileHeight, aMosaicTileInfo.fMaxRow + 1 - tileOffsetPixelY )
          );
          Raster raster = TLinImagingEngineUtils.getImageDataReadOnly( aTile, aEngine, tileRect );

          basicTileInfo = new BasicTileInfo( aMosaicTileInfo.fTileX, aMosaicTileInfo.fTileY, tileRect, raster );
          // Each entry is charged the raster's byte size plus BASIC_TILE_OVERHEAD, so large
          // rasters push out more entries under the byte limit.
          fCache.put( fKey.copy(), basicTileInfo, BASIC_TILE_OVERHEAD + TLinImageMemoryUtils.getSize( raster ) );
        }
        fLastBasicTile = basicTileInfo;

        return basicTileInfo;
      }
    }

  }

  /**
   * The lookup key for both entry kinds. Mosaic entries use -1 for both pixel fields, while
   * basic-tile entries carry the block origin.
   */
  private static class CacheKey {

    private long fTileX;
    private long fTileY;

    private int pixelX;
    private int pixelY;

    public CacheKey() {
    }

    public CacheKey( long aTileX, long aTileY, int aX, int aY ) {
      fTileX = aTileX;
      fTileY = aTileY;
      pixelX = aX;
      pixelY = aY;
    }

    void resetTo( long aTileX, long aTileY ) {
      fTileX = aTileX;
      fTileY = aTileY;
      pixelY = -1;
      pixelX = -1;
    }

    void setAll( long aTileX, long aTileY, int aX, int aY ) {
      fTileX = aTileX;
      fTileY = aTileY;
      pixelX = aX;
      pixelY = aY;
    }

    CacheKey copy() {
      return new CacheKey( fTileX, fTileY, pixelX, pixelY );
    }

    @Override
    public boolean equals( Object aO ) {
      if ( !( aO instanceof CacheKey ) ) {
        return false;
      }
      CacheKey key = (CacheKey) aO;
      return fTileX == key.fTileX && fTileY == key.fTileY && pixelX == key.pixelX && pixelY == key.pixelY;
    }

    @Override
    public int hashCode() {
      int result = 0;
      // Folds each long's high and low 32 bits together before combining them with the usual
      // multiplier 31, matching the four fields compared in equals.
      result = 31 * result + (int) ( fTileX ^ fTileX >>> 32 );
      result = 31 * result + (int) ( fTileY ^ fTileY >>> 32 );
      result = 31 * result + pixelX;
      result = 31 * result + pixelY;
      return result;
    }

  }

}
