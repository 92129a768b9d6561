/*
 * Decodes a rectangular sub-tile of a PPM color image, in binary P6 or ASCII P3 form, into four
 * bytes per pixel in a buffer segment taken from the supplied ILcdBuffer. The header and, for P3,
 * every sample are read as whitespace-separated tokens by readToken, which also skips '#' comment
 * lines. After the header the code works out how many pixels to skip before the sub-tile and
 * between its rows, then copies the sub-tile's pixels. For P6 these skips are counted in bytes and
 * for P3 in tokens, three per pixel in both cases.
 */
package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Implementation of the <code>ILcdTileDecoder</code> interface that enables the reading of atomic raster tiles encoded in
 * Portable Pixmap (PPM) format. Since the actual decoding of sub-images stored in a PPM file is
 * quite straightforward, this class has been implemented entirely in Java.</p>
 * <p>Actual decoding is performed by
 * {@link #readTileFromStream}. To make sure that invalid or unsupported file-formats are not read, the magic
 * characters P6 and P3 are checked.</p>
 *
 * @see ILcdRasterReader
 * @see ILcdTileDecoder
 */
public class TLcdPPMImageDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  /**
   * Reads a sub-image from the given input stream in the raster reader's buffer.
   * @param aInputStream the input stream that contains the data to decode.
   * @param aImageIndex the sub-image to read.
   * @param aSubTileWidth the width of the sub-tile in pixels.
   * @param aSubTileHeight the height of the sub-tile in pixels.
   * @param aRowIndex the row index of the sub-image.
   * @param aColumnIndex the column index of the sub-image.
   * @param aBuffer the buffer in which to decode the tile.
   */
  @Override
  protected ILcdTileInfo readTileFromStream( InputStream aInputStream, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    DataInputStream data_input_stream = null;
    try {
      data_input_stream = new DataInputStream( new BufferedInputStream( aInputStream ) );

      String word = readToken( data_input_stream );
      boolean raw;
      if ( "P6".equals( word ) ) {
        raw = true;
      }
      else if ( "P3".equals( word ) ) {
        raw = false;
      }
      else {
        throw new TLcdCodecException( "Invalid Format [" + word + "]" );
      }

      int width = Integer.parseInt( readToken( data_input_stream ) );
      int height = Integer.parseInt( readToken( data_input_stream ) );
      if ( width < 0 || height < 0 ) {
        throw new TLcdCodecException( "Invalid dimensions [" + width + "x" + height + "]" );
      }

      if ( aSubTileWidth <= 0 || aSubTileWidth > width ) {
        aSubTileWidth = width;
      }
      // A sub-tile in the last column may be cut off by the image edge: a width of 100 with
      // 30-pixel sub-tiles leaves column 3 only 100 - 90 = 10 pixels wide; the row height is
      // clipped the same way below.
      int sub_tile_width = ( aSubTileWidth * ( aColumnIndex + 1 ) <= width ) ? aSubTileWidth : width -  aSubTileWidth * aColumnIndex;
      if ( aSubTileHeight <= 0 || aSubTileHeight > height ) {
        aSubTileHeight = height;
      }
      int sub_tile_height = ( aSubTileHeight * ( aRowIndex + 1 ) <= height ) ? aSubTileHeight : height -  aSubTileHeight * aRowIndex;

      int maxColors = Integer.parseInt( readToken( data_input_stream ) );
      if ( maxColors < 0 || maxColors > 255 ) {
        throw new TLcdCodecException( "Invalid number of colors [" + maxColors + "]" );
      }

      // The segment is always sized for a full sub-tile at four bytes per pixel, even for a
      // clipped edge sub-tile; the product is taken in long so it can be checked against
      // Integer.MAX_VALUE.
      long count = (long) aSubTileHeight * aSubTileWidth * 4;
      if ( count > Integer.MAX_VALUE ) {
        throw new TLcdCodecException( "Invalid dimensions [" + width + "x" + height + "]" );
      }

      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( (int) count );
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      // skip1 covers the sub-tile rows above plus the pixels to the left, and skip2 the rest of
      // each image row after the copied pixels, both times three samples per pixel.
      long skip1 = 3 * ( aRowIndex * aSubTileHeight * width + aColumnIndex * aSubTileWidth );
      long skip2 = 3 * ( width - sub_tile_width );

      if ( raw ) {
        TLcdInputStreamUtil.skipAll( data_input_stream, skip1 );
        for ( int i = 0; i < sub_tile_height; i++ ) {
          // Rows use the stride of a full sub-tile width, so a clipped edge sub-tile leaves the
          // tail of each row in the segment unwritten.
          int index = offset + 4 * i * aSubTileWidth;
          for ( int j = 0; j < sub_tile_width; j++ ) {
            // Each pixel is written as 0xFF followed by its three color bytes, matching the ARGB
            // order of ColorModel.getRGBdefault().
            values[ index++ ] = (byte) -1;
            values[ index++ ] = data_input_stream.readByte();
            values[ index++ ] = data_input_stream.readByte();
            values[ index++ ] = data_input_stream.readByte();
          }

          if ( i < sub_tile_height - 1 ) {
            TLcdInputStreamUtil.skipAll( data_input_stream, skip2 );
          }
        }
      }
      else {
        // In ASCII form every sample is its own token, so skipping skip1 tokens passes the same
        // pixels that the raw branch passes by bytes.
        for ( int i = 0; i < skip1; i++ ) {
          readToken( data_input_stream );
        }

        for ( int i = 0; i < sub_tile_height; i++ ) {
          int index = offset + 4 * i * aSubTileWidth;
          for ( int j = 0; j < sub_tile_width; j++ ) {
            values[ index++ ] = (byte) -1;
            // Each sample's text is parsed as an int and narrowed to a byte, so 255 is stored as
            // 0xFF.
            values[ index++ ] = (byte) Integer.parseInt( readToken( data_input_stream ) );
            values[ index++ ] = (byte) Integer.parseInt( readToken( data_input_stream ) );
            values[ index++ ] = (byte) Integer.parseInt( readToken( data_input_stream ) );
          }

          // The condition on i stops the skipping after the last row, so the stream is not read
          // past the sub-tile.
          for ( int j = 0; i < sub_tile_height - 1 && j < skip2; j++ ) {
            readToken( data_input_stream );
          }
        }
      }
      return new TLcdTileInfo( width, height, 2, 32, 0, false, ColorModel.getRGBdefault(), buffer_segment );
    }
    catch ( IOException ex ) {
      throw new TLcdCodecException( ex.getMessage(), ex );
    }
    finally {
      if ( data_input_stream != null ) {
        try {
          data_input_stream.close();
        }
        catch ( IOException e ) {
          // we tried...
        }
      }
    }
  }

  /**
   * Returns the next whitespace-delimited token after skipping leading whitespace and '#' comment
   * lines. The one whitespace character that ends the token is consumed, which for P6 leaves the
   * stream on the first pixel byte after the maximum value.
   */
  private String readToken( DataInputStream aDataInputStream ) throws IOException {
    int ch;
    StringBuffer buf = new StringBuffer();
    while ( true ) {
      if ( ( ch = aDataInputStream.read() ) == -1 ) {
        throw new EOFException();
      }

      if ( (char) ch == '#' ) {
        // Discards the rest of the comment line and treats the '#' as whitespace so the scan goes
        // on.
        aDataInputStream.readLine();
        ch = ' ';
      }

      if ( !Character.isSpace( (char) ch ) ) {
        break;
      }
    }

    while ( true ) {
      buf.append( (char) ch );
      if ( ( ch = aDataInputStream.read() ) == -1 ) {
        // A stream that ends inside a token raises EOFException instead of returning a partial
        // token.
        throw new EOFException();
      }
      if ( Character.isSpace( (char) ch ) ) {
        break;
      }
    }

    return buf.toString();
  }
}
