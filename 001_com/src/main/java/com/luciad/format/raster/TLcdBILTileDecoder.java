package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for BIL tiles.
 */
public class TLcdBILTileDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  /**
   * The tile's width (columns) in pixels.
   */
  private int fWidth;

  /**
   * The tile's height (rows) in pixels.
   */
  private int fHeight;

  /**
   * The number of bands in the file.
   */
  private int bandCount;

  /**
   * The number of bits per band in the file.
   */
  private int fBitCount;

  /**
   * True when the file has byteSwapped samples, false otherwise.
   */
  private boolean byteSwapped;

  /**
   * The file's header size (offset in bytes to where the data starts).
   */
  private int headerSize;

  /**
   * The line stride used in the file.
   */
  private int lineStride;

  /**
   * Color model for TLcdTileInfo.
   */
  private ColorModel fColorModel;

  /**
   * The tile's type.
   */
  private int fType;

  /**
   * Decodes the contents of the containing file into a sub tile of the specified dimensions and location.
   *
   * @param aInputStream  the input stream
   * @param aWidth        the subtile's width in pixels.
   * @param aHeight       the subtile's height in pixels.
   * @param aRowIndex     the subtile's row index.
   * @param aColumnIndex  the subtile's column index.
   * @param aBuffer       the tiles's target buffer.
   * @return a subtile.
   * @throws com.luciad.util.TLcdCodecException
   *          an exception is thrown when the file cannot be decoded.
   */
  @Override
  protected ILcdTileInfo readTileFromStream( InputStream aInputStream,
                                             int aImageIndex,
                                             int aWidth,
                                             int aHeight,
                                             int aRowIndex,
                                             int aColumnIndex,
                                             ILcdBuffer aBuffer ) throws TLcdCodecException {
    InputStream input_stream = null;
    try {
      input_stream = new BufferedInputStream( aInputStream );

      // Use the full size unless a valid sub tile size has been specified.
      if ( aWidth <= 0 || aWidth > fWidth ) {
        aWidth = fWidth;
      }
      if ( aHeight <= 0 || aHeight > fHeight ) {
        aHeight = fHeight;
      }

      // allocate a buffer for storing the data.
      int sample_size = bandCount * ( fBitCount / 8 );
      // Type 2 stores three bytes per pixel, one per RGB band. Other types store one sample
      // rounded up to whole bytes, for example 12 bits becomes 2 bytes.
      int written_size = fType != 2 ? ( fBitCount + 7 ) / 8 : 3;
      // Long arithmetic prevents int overflow. For example, 50000 x 50000 x 2 exceeds
      // Integer.MAX_VALUE and is rejected instead of wrapping.
      long byte_count = (long) aHeight * aWidth * Math.max( sample_size, written_size );
      if ( byte_count < 0L || byte_count > Integer.MAX_VALUE ) {
        throw new TLcdCodecException( "Unsupported tile size [" + aWidth + "x" + aHeight + "]" );
      }
      int count = (int) byte_count;
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment( count );
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      // The header is skipped on the underlying stream. This works only because the buffered
      // wrapper has read nothing yet, so it must stay before any read on input_stream.
      skipBytes( aInputStream, headerSize );
      if ( fType != 2 ) {
        readSamples( input_stream, aWidth, aHeight, aRowIndex, aColumnIndex, offset, values );
      }
      else {
        // pixel-interleaved bands
        readInterleavedSamples( input_stream, aWidth, aHeight, aRowIndex, aColumnIndex, offset, values );
      }

      // Three 16-bit bands are reported as 24 bits because the interleaved reader keeps one byte
      // per band.
      int pixel_size = bandCount * fBitCount;
      if ( pixel_size == 48 ) {
        pixel_size = 24; // truecolor
      }

      // The full file width and height are reported, not the sub-tile size.
      return new TLcdTileInfo(
              fWidth, fHeight, fType, pixel_size, 0, false,
              fColorModel, buffer_segment
      );
    } catch ( IOException ex ) {
      throw new TLcdCodecException( ex.getMessage(), ex );
    } finally {
      if ( input_stream != null ) {
        try {
          input_stream.close();
        } catch ( IOException e ) {
          //ignore
        }
      }
    }
  }

  /**
   * Read samples.
   */
  private void readSamples( InputStream aInputStream,
                            int aSubTileWidth,
                            int aSubTileHeight,
                            int aRowIndex,
                            int aColumnIndex,
                            int aOffset,
                            byte[] aValues ) throws IOException {
    // Rounds bits up to whole bytes: 1..8 bits become 1, and 16 bits become 2.
    int sample_size = ( fBitCount + 7 ) / 8;
    // if the entire file is read, do it all in one take.
    if ( fWidth == aSubTileWidth &&
         fHeight == aSubTileHeight &&
         lineStride == aSubTileWidth * sample_size &&
         ( sample_size == 1 || !byteSwapped ) ) {
      // This is the single read taken when the whole file is requested, rows have no padding and
      // no swapping is needed.
      readBytes( aInputStream, aValues, aOffset, aSubTileWidth * aSubTileHeight * sample_size );
      return;
    }

    // Read a subtile from the file.
    int subtile_width = Math.min( aSubTileWidth, fWidth - aColumnIndex * aSubTileWidth );
    int subtile_height = Math.min( aSubTileHeight, fHeight - aRowIndex * aSubTileHeight );
    int count = subtile_width * sample_size;
    // This is the byte offset of the sub-tile's first sample after the header. skip2 is the rest
    // of each line past the sub-tile columns.
    long skip1 = (long) aRowIndex * aSubTileHeight * lineStride + (long) aColumnIndex * aSubTileWidth * sample_size;
    long skip2 = lineStride - count;
    skipBytes( aInputStream, skip1 );

    // Load data and perform byteswapping if required.
    if ( sample_size == 1 || !byteSwapped ) {
      int index = aOffset;
      for ( int y = 0; y < subtile_height; y++ ) {
        readBytes( aInputStream, aValues, index, count );
        // There is no skip after the last row, so the data need not extend past the sub-tile.
        if ( y < subtile_height - 1 ) {
          skipBytes( aInputStream, skip2 );
        }
        // Output rows keep the full sub-tile stride even when the input is clipped.
        index += aSubTileWidth * sample_size;
      }
    }
    else {
      int index = aOffset;
      for ( int y = 0; y < subtile_height; y++ ) {
        for ( int x = 0; x < subtile_width; x++ ) {
          // The two bytes of each sample are stored in reverse order. This path handles only
          // 2-byte samples.
          aValues[index + 1] = (byte) aInputStream.read();
          aValues[index] = (byte) aInputStream.read();
          index += 2;
        }
        if ( y < subtile_height - 1 ) {
          skipBytes( aInputStream, skip2 );
        }
        index += ( aSubTileWidth - subtile_width ) * sample_size;
      }
    }
  }

  /**
   * Read interleaved samples.
   */
  private void readInterleavedSamples( InputStream aInputStream,
                                       int aSubTileWidth,
                                       int aSubTileHeight,
                                       int aRowIndex,
                                       int aColumnIndex,
                                       int aOffset,
                                       byte[] aValues ) throws IOException {
    int sample_size = fBitCount / 8;

    // Read a subtile from the file.
    int subtile_width = Math.min( aSubTileWidth, fWidth - aColumnIndex * aSubTileWidth );
    int subtile_height = Math.min( aSubTileHeight, fHeight - aRowIndex * aSubTileHeight );
    int count = subtile_width * sample_size;
    // Each pixel row spans bandCount lines of lineStride bytes, one line per band.
    long skip1 = (long) aRowIndex * aSubTileHeight * bandCount * lineStride + (long) aColumnIndex * aSubTileWidth * sample_size;
    long skip2 = lineStride - count;
    skipBytes( aInputStream, skip1 );

    // For 16-bit samples only one byte is kept: the second byte when not byteSwapped, otherwise
    // the first.
    boolean skip_byte_before = sample_size == 2 && !byteSwapped;
    boolean skip_byte_after = sample_size == 2 && byteSwapped;

    for ( int y = 0; y < subtile_height; y++ ) {
      // Only the first three bands are read, whatever bandCount is.
      for ( int band = 0; band < 3; band++ ) {
        // The output is pixel-interleaved RGB, 3 bytes per pixel, and band selects the byte within
        // a pixel.
        int index = aOffset + y * 3 * aSubTileWidth + band;
        for ( int x = 0; x < subtile_width; x++ ) {
          if ( skip_byte_before ) {
            aInputStream.read();
          }
          aValues[index] = (byte) aInputStream.read();
          if ( skip_byte_after ) {
            aInputStream.read();
          }
          index += 3;
        }
        // The skip is done after every band line except the last line of the last row.
        if ( band < 2 || y < subtile_height - 1 ) {
          skipBytes( aInputStream, skip2 );
        }
      }
      // The lines of the bands beyond the third are skipped before the next row.
      if ( bandCount > 3 && y < subtile_height - 1 ) {
        skipBytes( aInputStream, (long) ( bandCount - 3 ) * lineStride );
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
