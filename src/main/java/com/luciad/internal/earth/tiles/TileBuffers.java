/*
 * Hands out placeholder tiles by size: an elevation grid filled with NaN and an RGBA image over a
 * zero-filled direct buffer. Each kind has its own five-entry LRU map keyed by a width-height
 * Point and is created lazily under that map's monitor, so callers asking for the same size share
 * one instance while it stays cached.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile.data.PixelData;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.internal.util.LruCache;

import java.awt.Point;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public class TileBuffers {

  /**
   * Point serves as the key because it compares and hashes by x and y.
   */
  private static final Map<Point, SingleParameterGrid> elevationCache = new LruCache<Point, SingleParameterGrid>( 5 );
  private static final Map<Point, PixelData> imageCache = new LruCache<Point, PixelData>( 5 );

  private TileBuffers() {
  }

  public static SingleParameterGrid getElevationTile( int aWidth, int aHeight ) {
    synchronized ( elevationCache ) {
      SingleParameterGrid tile = elevationCache.get( new Point( aWidth, aHeight ) );
      if ( tile == null ) {
        tile = createElevationTile( aWidth, aHeight );
        elevationCache.put( new Point( aWidth, aHeight ), tile );
      }
      return tile;
    }
  }

  public static PixelData getImageTile( int aWidth, int aHeight ) {
    synchronized ( imageCache ) {
      PixelData tile = imageCache.get( new Point( aWidth, aHeight ) );
      if ( tile == null ) {
        tile = createImageTile( aWidth, aHeight );
        imageCache.put( new Point( aWidth, aHeight ), tile );
      }
      return tile;
    }
  }

  public static boolean hasNoData( SingleParameterGrid aTile ) {
    // Tests only the first value; a null first value gives false.
    return aTile.getFirstDoubleValue() != null && Double.isNaN( aTile.getFirstDoubleValue().doubleValue() );
  }

  private static SingleParameterGrid createElevationTile( int aWidth, int aHeight ) {
    // A 256 by 256 tile holds 65536 doubles.
    double[] buffer = new double[aWidth * aHeight];
    Arrays.fill( buffer, Double.NaN );
    return new SingleParameterGrid( buffer, aWidth, aHeight, Double.NaN, Double.NaN );
  }

  /**
   * Four bytes per pixel, so 256 by 256 takes 262144 bytes in native byte order.
   */
  private static PixelData createImageTile( int aWidth, int aHeight ) {
    // 6408 = GL_RGBA, 5121 = GL_UNSIGNED_BYTE
    return new PixelData( 6408, aWidth, aHeight, 0, 6408, 5121, false, false,
                          ByteBuffer.allocateDirect( aWidth * aHeight * 4 ).order( ByteOrder.nativeOrder() ) );
  }
}
