/*
 * Converts between geographic coordinates, tile indices and pixel positions for mosaic images, and
 * fetches single-tile rasters from rendered images. toPixelPoints resolves a point to its tile
 * through a TileLookup, then applies that tile's origin, scale and offset. pixelToGeo runs the
 * reverse mapping from an image's configured bounds. X coordinates west of an origin get 360
 * added, so grids that cross the antimeridian keep increasing indices. Y is flipped because pixel
 * rows grow downward while geographic y grows upward.
 */
package com.luciad.internal.imaging.raster;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;
import com.luciad.band.ImageBase;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * Internal geometry utilities.
 */
public class TileGeometry
{
  private static final Logger LOGGER = LoggerFactory.getLogger( ImageBase.class );

  private TileGeometry()
  {
  }

  public static TileLookup createTileProvider( MosaicImage mosaic )
  {
    return new TileLookup( mosaic, LOGGER );
  }

  /**
   * Convert a point to (integer) pixel coordinates.
   *
   * @param geoPoint A point in tile reference
   * @return pixel coordinates, {@code point[0]} is the pixel, {@code point[1]} is the tile.
   * @throws ConversionException if the point lies outside the domain of this image.
   */
  public static Point[] toPixelPoints( MosaicImage image, ILcdPoint geoPoint, TileLookup tp ) throws TLcdOutOfBoundsException
  {
    // A point outside the lookup's bounds returns a tile without a footprint, and so does a tile
    // whose weakly held footprint was collected; both are reported as out of bounds.
    TileInfo tile = tp.getTileAt( image, geoPoint.getX(), geoPoint.getY() );
    if ( tile.getFootprint() == null ) {
      throw new TLcdOutOfBoundsException( "The point requested point lies outside the image." );
    }

    double i = toImageX( geoPoint.getX(), tile.originX, tile.scaleX, tile.offsetX );
    double j = toImageY( geoPoint.getY(), tile.originY, tile.scaleY, tile.offsetY );

    // The cast truncates toward zero, so a small negative coordinate such as -0.3 becomes pixel 0;
    // the clamping below keeps results within 0..maxColumn and 0..maxRow, even for points on the
    // far tile edge.
    final int xPixel = (int) i;
    final int yPixel = (int) j;


    Point tilePt = new Point( (int) tile.tileX, (int) tile.tileY );
    Point pixelPt = new Point(
        MathUtil.clampInt( xPixel, 0, tile.maxColumn ),
        MathUtil.clampInt( yPixel, 0, tile.maxRow )
    );
    return new Point[]{pixelPt, tilePt};
  }

  public static double toImageX( double x, double originX, double scaleX, double offsetX )
  {
    if ( x < originX ) {
      // due to longitude discontinuity
      x += 360.0;
      // Example: with originX 170, an x of -175 becomes 185, which lies 15 degrees past the origin
      // rather than 345 degrees before it.
      return toImageCoord( x, originX, scaleX, offsetX );
    }
    return toImageCoord( x, originX, scaleX, offsetX );
  }

  public static double toImageXWrapped( double x, double originX, double maxX, double scaleX, double offsetX, boolean wrapping )
  {
    if ( wrapping ) {
      // When origin plus width passes 180, the extent spans the antimeridian: an x at or east of
      // the origin is used as is, and any other x up to the extent's end is shifted up by 360.
      if ( ( originX + maxX ) > 180 ) {
        if ( x >= originX ) {
          return toImageCoord( x, originX, scaleX, offsetX );
        }
        else if ( x <= ( originX + maxX ) ) {
          return toImageCoord( x + 360.0, originX, scaleX, offsetX );
        }
      }
      else if ( ( x >= originX ) && ( x <= ( originX + maxX ) ) ) {
        return toImageCoord( x, originX, scaleX, offsetX );
      }

      // Outside the extent, the candidates x, x + 360 and x - 360 are each scored by the larger of
      // their distances to the two edges, and the lowest score wins; ties always go to a shifted
      // candidate, never to x itself.
      final double x0 = x;
      final double x1 = x + 360.0;
      final double x2 = x - 360.0;
      double delta0 = Math.max( x0 - originX, ( originX + maxX ) - x0 );
      double delta1 = Math.max( x1 - originX, ( originX + maxX ) - x1 );
      double delta2 = Math.max( x2 - originX, ( originX + maxX ) - x2 );
      if ( ( delta0 < delta1 ) && ( delta0 < delta2 ) ) {
        return toImageCoord( x0, originX, scaleX, offsetX );
      }
      else if ( delta1 < delta2 ) {
        return toImageCoord( x1, originX, scaleX, offsetX );
      }
      else {
        return toImageCoord( x2, originX, scaleX, offsetX );
      }
    }
    // Without wrapping, x is converted with no longitude adjustment.
    return toImageCoord( x, originX, scaleX, offsetX );
  }

  public static double toImageY( double y, double originY, double scaleY, double offsetY )
  {
    // Negating both y and the origin measures the distance down from a top-edge origin; for
    // example, origin 50, y 49, scale 10 and offset 0 give (-49 + 50) * 10 = 10.
    return toImageCoord( -y, -originY, scaleY, offsetY );
  }

  private static double toImageCoord( double coord, double origin, double scale, double offset )
  {
    // Scale is pixels per geo unit and offset the pixel-center shift; for example, coord 12.5,
    // origin 10, scale 4 and offset 0.5 give 10.5.
    return ( ( coord - origin ) * scale ) + offset;
  }

  public static long tileIndexX( double x, double originX, double tileX )
  {
    if ( x < originX ) {
      // due to longitude discontinuity
      x += 360.0;
      return (long) Math.floor( ( x - originX ) / tileX );
    }
    else {
      // Dividing with floating point can round x into the next tile; if that tile's start,
      // recomputed from tileN, lies above x, the previous index is returned instead.
      long tileN = (long) Math.floor( ( x - originX ) / tileX );
      if ( originX + tileN * tileX <= x ) {
        return tileN;
      }
      else {
        return tileN - 1L;
      }
    }
  }

  public static long tileIndexY( double y, double originY, double tileY )
  {
    // Y gets neither a wraparound nor a rounding check; a y below the origin gives a negative
    // index, which TileLookup clamps.
    return (long) Math.floor( ( y - originY ) / tileY );
  }

  public static double pixelSizeFor( double length, int count, PixelDomain interpolationMode )
  {
    // POINT sampling puts samples on both edges, so the extent spans count - 1 intervals: 11
    // samples over 10 units give 1 pixel per unit, while area sampling gives 1.1.
    return ( count + ( interpolationMode == PixelDomain.POINT ? -1 : 0 ) ) / length;
  }

  public static double pixelCenterOffset( PixelDomain interpolationMode )
  {
    // POINT images shift by half a pixel so that edge samples land on pixel centers; area images
    // need no shift.
    return interpolationMode == PixelDomain.POINT ? 0.5 : 0.0;
  }

  public static Raster getRaster( RenderedImage data, Rectangle area )
  {
    final Raster source = getTileRaster( data, area );
    if ( source != null ) {
      // A tile larger than the area is narrowed to a child raster with the same coordinates, so
      // callers see only the requested rectangle.
      if ( source.getWidth() != area.width || source.getHeight() != area.height ) {
        return source.createChild( area.x, area.y, area.width, area.height, area.x, area.y, null );
      }
      else {
        return source;
      }
    }
    else {
      return null;
    }
  }

  static Raster getTileRaster( RenderedImage data, Rectangle area )
  {
    // Returns null when the area is not fully inside the image or when it touches more than one
    // tile.
    if ( !new Rectangle( data.getMinX(), data.getMinY(), data.getWidth(), data.getHeight() ).contains( area ) ) {
      return null;
    }

    int tw = data.getTileWidth();
    int th = data.getTileHeight();
    int tox = data.getTileGridXOffset();
    int toy = data.getTileGridYOffset();

    int mintx = TiledImageBase.pixelToTileX( area.x, tox, tw );
    int minty = TiledImageBase.pixelToTileY( area.y, toy, th );
    // The last pixel of the area is x + width - 1, since the range is inclusive.
    int maxtx = TiledImageBase.pixelToTileX( area.x + area.width - 1, tox, tw );
    int maxty = TiledImageBase.pixelToTileY( area.y + area.height - 1, toy, th );

    // fast path if only one tile touched
    if ( mintx == maxtx && minty == maxty ) {
      // Checks that the single tile lies inside the image's tile range before requesting it.
      if ( mintx >= data.getMinTileX() && mintx < data.getMinTileX() + data.getNumXTiles() &&
           minty >= data.getMinTileY() && minty < data.getMinTileY() + data.getNumYTiles() ) {
        return data.getTile( mintx, minty );
      }
    }
    return null;
  }

  /**
   * Converts "pixel" coordinates from an image to geo coordinates using the specified image.
   *
   * @param image A basic image
   * @param x X Pixel coordinate
   * @param y Y Pixel coordinate
   * @return The corresponding geo point.
   */
  public static ILcdPoint pixelToGeo( BasicImage image, int x, int y )
  {
    ImageConfiguration2 cfg = image.configuration();
    ILcdBounds bounds = cfg.getBounds();
    return computeGeoPoint( x, y, cfg.getWidth(), cfg.getHeight(), cfg.samplingMode(), bounds, cfg.getModelReference() );
  }

  public static ILcd2DEditablePoint computeGeoPoint( int x, int y, int width, int height, PixelDomain samplingMode, ILcdBounds bounds, ILcdModelReference modelRef )
  {
    // Column 0 starts at the left edge (x), and row 0 at the top edge (y + height).
    ILcdPoint ref = bounds.getLocation();
    double angle0 = ref.getX();
    double angle1 = ref.getY() + bounds.getHeight();

    final double xconv = pixelSizeFor( bounds.getWidth(), width, samplingMode );
    final double yconv = pixelSizeFor( bounds.getHeight(), height, samplingMode );
    final double off = pixelCenterOffset( samplingMode );
    ILcd2DEditablePoint pt = ref.cloneAs2DEditablePoint();
    pt.move2D(
        toCoordinate( x, angle0, xconv, off, ReferenceUtil.isGeodeticReference( modelRef ) ),
        toCoordinateNeg( y, angle1, yconv, off )
    );
    return pt;
  }

  // helper methods for GeoReference computation

  public static double toCoordinate( int pixel, double origin, double conv, double off, boolean geodetic )
  {
    // For area sampling off is 0, so the pixel's center pixel + 0.5 is used; for POINT it is the
    // pixel itself. For example, origin 0, conv 2 and area pixel 3 give 1.75. Geodetic results are
    // normalized longitudes.
    double v = origin + ( pixel + ( 0.5 - off ) ) / conv;
    return geodetic ? TLcdLonLatCoord.normalizeLon( v ) : v;
  }

  public static double toCoordinateNeg( int pixel, double origin, double conv, double off )
  {
    // Mirrors toCoordinate but subtracts, because rows run down from the top edge; no longitude
    // normalization applies.
    return origin - ( pixel + ( 0.5 - off ) ) / conv;
  }

}
