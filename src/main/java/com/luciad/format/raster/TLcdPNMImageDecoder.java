/*
 * Decodes a rectangular sub-tile of a binary PNM image, grayscale P5 or color P6, from a stream
 * into a buffer segment taken from the supplied ILcdBuffer. readTileFromStream checks the magic
 * 'P' and the format digit, then reads width, height and maximum sample value as ASCII numbers
 * with readNumber. It clamps the requested sub-tile size to the image, allocates the segment and
 * hands the stream to readGrayPixels or readRgbPixels. Those skip the pixels before the sub-tile
 * and between its rows, so only the sub-tile's samples are copied; gray output keeps one byte per
 * pixel and color output four.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.RasterSampleReader;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Implementation of the <code>ILcdTileDecoder</code> interface that enables the reading of atomic raster tiles encoded in
 * Portable Anymap (PNM) format. Since the actual decoding of sub-images stored in an (Portable AnyMap Format) PNM file is
 * quite straightforward, this class has been implemented entirely in Java.
 * <p>
 *  The following formats are supported:
 * <ul>
 *   <li> P5 (raw) (grayscale)</li>
 *   <li> P6 (raw) (RGB color)</li>
 * </ul>
 * <p>Actual decoding is performed by
 * {@link #readTileFromStream}. To make sure that invalid or unsupported file-formats are not read, the magic
 * character P followed by a number identifying the actual file format is checked.</p>
 *
 * @see ILcdRasterReader
 * @see ILcdTileDecoder
 */
public class TLcdPNMImageDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  /**
   * Reads a sub-image from the given input stream in the raster reader's buffer.
   * @param aInputStream the input stream that contains the data to decode.
   * @param aImageIndex the sub-image to read.
   * @param aSubTileWidth the width of the sub-tile in pixels.
   * @param aSubTileHeight the height of the sub-tile in pixels.
   * @param aRowIndex the row index of the sub-image.
   * @param aColumnIndex the column index of the sub-image.
   * @param aBuffer the buffer in which to decode the tile.
   * @return a description of the read tile.
   * @throws TLcdCodecException if decoding failed or if the encoded format of the sub-image is not supported.
   */
  @Override
  protected ILcdTileInfo readTileFromStream( InputStream aInputStream, int aImageIndex, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer ) throws TLcdCodecException {
    // Buffered so the many single-byte header reads do not each reach the underlying stream;
    // closing it in the finally block also closes aInputStream.
    InputStream input_stream = new BufferedInputStream( aInputStream );
    try {

      if ( input_stream.read() != 'P' ) {
        throw new TLcdCodecException( "Invalid PNM magic characater" );
      }
      boolean raw;
      int type;
      int sample_size;
      int pnm_type = input_stream.read();
      switch ( pnm_type ) {
      case '6':
        raw = true;
        type = 2;
        break;
      case '5':
        raw = true;
        type = 0;
        break;
      default:
        throw new TLcdCodecException( "Unsupported PNM format [" + "P" + pnm_type + "]" );
      }

      int width = readNumber( input_stream );
      int height = readNumber( input_stream );
      int max_value = readNumber( input_stream );
      // The readers copy exactly one byte per sample, so only maximum values that fit in a byte
      // are accepted.
      if ( max_value < 0 || max_value > 255 ) {
        throw new TLcdCodecException( "Unsupported maximum color value [" + max_value + "]" );
      }

      // A non-positive or oversized request means the whole image in that direction, e.g. a
      // sub-tile width of 0 on a 640-wide image becomes 640.
      if ( aSubTileWidth <= 0 || aSubTileWidth > width ) {
        aSubTileWidth = width;
      }
      if ( aSubTileHeight <= 0 || aSubTileHeight > height ) {
        aSubTileHeight =  height;
      }

      sample_size = RasterSampleReader.getBytesPerSample( type );
      // Multiplied in long so a large size cannot wrap around before the check against
      // Integer.MAX_VALUE.
      long count = (long) aSubTileHeight * aSubTileWidth * sample_size;
      if ( count > Integer.MAX_VALUE ) {
        throw new TLcdCodecException( "Unsupported PNM dimensions [" + width + "x" + height + "]" );
      }

      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( (int) count );
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      switch ( pnm_type ) {
      case '5':
        readGrayPixels( input_stream, width, height, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, offset, values );
        break;
      case '6':
        readRgbPixels( input_stream, width, height, aSubTileWidth, aSubTileHeight, aRowIndex, aColumnIndex, offset, values );
        break;
      default:
        // can't get here
      }
      // The tile info carries the full image width and height, not the sub-tile size, together
      // with the type, the bits per sample and the filled segment.
      return
          new TLcdTileInfo(
              width, height, type, sample_size * 8, 0, false,
              ColorModel.getRGBdefault(),
              buffer_segment
          );
    }
    catch ( IOException ex ) {
      // Any I/O failure, including a premature end of stream found by readNumber, is rethrown as a
      // codec exception with the original as its cause.
      throw new TLcdCodecException( ex.getMessage(), ex );
    }
    finally {
      if ( input_stream != null ) {
        try {
          input_stream.close();
        }
        catch ( IOException e ) {
          // we tried
        }
      }
    }
  }

  private void readBitmapPixels( InputStream aInputStream, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, int aOffset, byte[] aValues ) throws IOException {
  }

  private void readTextPixels( InputStream aInputStream, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, int aOffset, byte[] aValues ) throws IOException {
  }

  private void readGrayPixels( InputStream aInputStream, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, int aOffset, byte[] aValues ) throws IOException {
    int count = aWidth * aHeight;
    // When the sub-tile covers the whole image, its samples are contiguous in the stream and are
    // read in one call.
    if ( aWidth == aSubTileWidth && aHeight == aSubTileHeight ) {
      readBytes( aInputStream, aValues, aOffset, count );
      return;
    }

    // skip1 passes the sub-tile rows above plus the columns to the left, skip2 the rest of each
    // image row; for a 100-wide image with 25x10 sub-tiles at row 2, column 1 that is 2*10*100 +
    // 25 = 2025 bytes first and 75 bytes between rows.
    long skip1 = aRowIndex * aSubTileHeight * aWidth + aColumnIndex * aSubTileWidth;
    long skip2 = ( aWidth - aSubTileWidth );
    skipBytes( aInputStream, skip1 );
    for ( int i = 0; i < aSubTileHeight; i++ ) {
      readBytes( aInputStream, aValues, aOffset + i * aSubTileWidth, aSubTileWidth );
      // No skip after the last row, so the stream is not read past the sub-tile.
      if ( i < aSubTileHeight - 1 ) {
        skipBytes( aInputStream, skip2 );
      }
    }
  }

  private void readRgbPixels( InputStream aInputStream, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, int aRowIndex, int aColumnIndex, int aOffset, byte[] aValues ) throws IOException {
    int index;
    // Same offsets as in the gray case, times three because each pixel in the stream holds three
    // bytes.
    long skip1 = 3 * ( aRowIndex * aSubTileHeight * aWidth + aColumnIndex * aSubTileWidth );
    long skip2 = 3 * ( aWidth - aSubTileWidth );
    skipBytes( aInputStream, skip1 );

    for ( int i = 0; i < aSubTileHeight; i++ ) {
      index = aOffset + 4 * i * aSubTileWidth;
      for ( int j = 0; j < aSubTileWidth; j++ ) {
        // Each output pixel takes four bytes, a leading 0xFF and then the three color bytes from
        // the stream, matching the ARGB order of ColorModel.getRGBdefault(); rows therefore start
        // 4*aSubTileWidth bytes apart.
        aValues[ index++ ] = (byte) -1;
        readBytes( aInputStream, aValues, index, 3 );
        index += 3;
      }

      if ( i < aSubTileHeight - 1 ) {
        skipBytes( aInputStream, skip2 );
      }
    }
  }

  private int readNumber( InputStream aInputStream ) throws IOException {
    int ch;
    while ( true ) {
      ch = aInputStream.read();
      if ( ch == -1 ) {
        throw new EOFException();
      }
      // A '#' starts a comment that is skipped up to the newline; any other non-digit character,
      // such as whitespace, is skipped as well.
      if ( ch == '#' ) {
        while ( true ) {
          int comment =  aInputStream.read();
          if ( comment == '\n' ) {
            break;
          }
          if ( comment == -1 ) {
            throw new EOFException();
          }
        }
      }
      else if ( ch >= '0' && ch <= '9' ) {
        int value = ch - '0';
        while ( true ) {
          ch = aInputStream.read();
          // The non-digit that ends the number is consumed, so after the maximum value the stream
          // sits on the first pixel byte, which follows the single whitespace character there.
          if ( ch < '0' || ch > '9' ) {
            break;
          }
          // Rejects a digit when value*10 + digit would exceed Integer.MAX_VALUE; the test divides
          // rather than multiplies so that it cannot overflow itself.
          if ( value > ( Integer.MAX_VALUE - ( ch - '0' ) ) / 10 ) {
            throw new IOException( "Number too large in PNM header" );
          }
          value = value * 10 + ch - '0';
        }

        return value;
      }
    }
  }

  private void skipBytes( InputStream aInputStream, long aCount ) throws IOException {
    TLcdInputStreamUtil.skipAll( aInputStream, aCount );
  }

  private void readBytes( InputStream aInputStream, byte[] aValues, int aOffset, int aCount ) throws IOException {
    TLcdInputStreamUtil.readFully( aInputStream, aValues, aOffset, aCount );
  }
}
