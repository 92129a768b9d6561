package com.luciad.format.raster;

import com.luciad.internal.io.TLinImageStreamFactory;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * <p/>
 * Decodes tiles in BMP format.
 * </p>
 */
public class TLcdBMPImageDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdBMPImageDecoder.class.getName() );

  static {
    // Runs once when the class loads, so the JAI tile cache is set up before any JAI.create call.
    TLcdJAITileCache.init( JAI.getDefaultInstance() );
  }

  @Override
  public ILcdTileInfo readTileFromStream( final InputStream aInputStream,
                                          final int aImageIndex,
                                          final int aSubTileWidth,
                                          final int aSubTileHeight,
                                          final int aSubTileRowIndex,
                                          final int aSubTileColumnIndex,
                                          final ILcdBuffer aBuffer ) throws TLcdCodecException {
    final SeekableStream seekableStream;
    try {
      // JAI's "stream" operation reads from a SeekableStream, so the plain stream is wrapped
      // first.
      seekableStream = TLinImageStreamFactory.createSeekableStream( aInputStream );
    } catch ( IOException e ) {
      throw new TLcdCodecException( "Could not create seekable stream", e );
    }

    return readTileFromStream( seekableStream, aImageIndex, aSubTileWidth, aSubTileHeight, aSubTileRowIndex, aSubTileColumnIndex, aBuffer );
  }

  /**
   * Decodes a complete file or a part of a file.
   *
   * @param aStream      a <code>SeekableStream</code> for someone to decode
   * @param aWidth       the requested width of the returned tile
   * @param aHeight      the requested height of the returned tile
   * @param aRowIndex    the row number of the returned tile
   * @param aColumnIndex the column number of the returned tile
   * @param aBuffer      the buffer in which decoded data is stored
   * @return an <code>ILcdTileInfo</code>
   * @throws com.luciad.util.TLcdCodecException if an I/O error has occurred
   */
  protected ILcdTileInfo readTileFromStream( SeekableStream aStream, int aImageIndex,
                                             int aWidth, int aHeight, int aRowIndex, int aColumnIndex,
                                             ILcdBuffer aBuffer ) throws TLcdCodecException {
    try {
      RenderedOp rendered_op;
      try {
        // Runtime failures from JAI are wrapped so callers only see TLcdCodecException.
        rendered_op = JAI.create( "stream", aStream );
      } catch ( RuntimeException e ) {
        throw new TLcdCodecException( "Could not create JAI operation", e );
      }
      int width = rendered_op.getWidth();
      int height = rendered_op.getHeight();

      // Use the full size unless a valid sub tile size has been specified.
      aWidth = ( aWidth > 0 && aWidth <= width ) ? aWidth : width;
      int sub_tile_width = aWidth;
      aHeight = ( aHeight > 0 && aHeight <= height ) ? aHeight : height;
      int sub_tile_height = aHeight;

      // getData fetches the requested sub tile region in image coordinates, independent of JAI's
      // own tile grid.
      Raster raster = rendered_op.getData( new Rectangle( aColumnIndex * sub_tile_width, aRowIndex * sub_tile_height,
                                                          sub_tile_width, sub_tile_height ) );
      int band_count = raster.getNumBands();

      // allocate a buffer for storing the data
      int bytes_per_pixel = band_count == 3 ? 4 : band_count; // sample is a byte in every case.
      long byte_count = (long) sub_tile_height * sub_tile_width * bytes_per_pixel;
      if ( byte_count < 0L || byte_count > Integer.MAX_VALUE ) {
        throw new TLcdCodecException( "Unsupported tile size [" + sub_tile_width + "x" + sub_tile_height + "]" );
      }
      int count = (int) byte_count;
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( count );
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      // Samples are addressed in image coordinates, so these offsets plus x and y must lie inside
      // the fetched raster.
      int x_offset = aColumnIndex * sub_tile_width;
      int y_offset = aRowIndex * sub_tile_height;

      // Type 2 is kept for both three and four bands.
      int tile_type = 2;
      switch ( band_count ) {
      case 1: // CM_GRAY
        tile_type = 0;
        for ( int y = 0; y < sub_tile_height; y++ ) {
          for ( int x = 0; x < sub_tile_width; x++ ) {
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 0 ); // the gray sample
          }
        }
        break;
      case 2: // CM_GRAY_ALPHA
        tile_type = 1;
        for ( int y = 0; y < sub_tile_height; y++ ) {
          for ( int x = 0; x < sub_tile_width; x++ ) {
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 0 ); // the gray sample
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 1 ); // the alpha sample
          }
        }
        break;
      case 3: // treat as other
      {
        for ( int y = 0; y < sub_tile_height; y++ ) {
          for ( int x = 0; x < sub_tile_width; x++ ) {
            // For three bands the order written is alpha, R, G, B. Four bands are copied as R, G,
            // B, A.
            values[offset++] = (byte) 0xff;
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 0 ); // just the R sample
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 1 ); // just the G sample
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 2 ); // just the B sample
          }
        }
      }
      break;
      case 4: // treat as other
      {

        for ( int y = 0; y < sub_tile_height; y++ ) {
          for ( int x = 0; x < sub_tile_width; x++ ) {
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 0 ); // just the R sample
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 1 ); // just the G sample
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 2 ); // just the B sample
            values[offset++] = (byte) raster.getSample( x_offset + x, y_offset + y, 3 ); // just the A sample
          }
        }
      }
      break;
      default: {
        // The buffer segment has already been allocated when this is thrown.
        throw new TLcdCodecException( "Unsupported number of bands [" + band_count + "]" );
      }
      }

      // Fill the tile accordingly.
      return new TLcdTileInfo( width, height, tile_type, band_count * 8, 0, false, rendered_op.getColorModel(), buffer_segment );

    } finally {
      try {
        // The stream is closed on every exit, including exceptions. A close failure is ignored so
        // it does not replace the result or the original exception.
        aStream.close();
      } catch ( IOException e ) {
        // Ignore
      }
    }
  }
}
