package com.luciad.format.raster;

import com.luciad.io.StreamUtils;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer;
import com.luciad.util.BufferSegment;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Tile decoder for the BIL file format. Supports 1 or 3 bands with 8 or 16 bits per sample.
 * </p>
 *
 * @see TLcdBILModelDecoder
 */
public class TLcdBILTileDecoder extends ALcdTileDecoder implements ImageDecoder {

  /**
   * Both tile fields hold the dimensions of the whole raster, not of a single tile.
   */
  private final int tileWidth;                   // tileWidth is of the file =cols;
  private final int tileHeight;                  // same for tileHeight is of the file =rows;
  private final int bandCount;
  private final int bitsPerSample;
  private final boolean swapBytes;
  private final int skipBytes;
  /**
   * Bytes in one row of one band. May exceed width × sample bytes when rows are padded.
   */
  private final int rowBytes;
  private final ColorModel colorModel;
  /**
   * 0 for one 8-bit band, 1 for one 16-bit band, 2 for three bands. Passed on to RasterInfo.
   */
  private final int sampleLayout;

  /**
   * Creates a new instance.
   * @param aTileWidth The number of columns in the BIL file.
   * @param aTileHeight The number of rows in the BIL file.
   * @param aBandCount The number of bands in the BIL file: 1 or 3, otherwise an
   *                  <code>IllegalArgumentException</code> is thrown.
   * @param aBitsPerSample The number of bits per sample in the file: 8 or 16, otherwise an
   *                      <code>IllegalArgumentException</code> is thrown.
   * @param aSwapBytes Indicates whether the 16 bit BIL file should have swapped bytes.
   * @param aSkipBytes Indicate how many bytes to skip before starting read them.
   * @param aRowBytes The number of bytes in one row of a single band.
   * @param aColorModel The color model that must be applied
   */
  public TLcdBILTileDecoder( int aTileWidth,
                             int aTileHeight,
                             int aBandCount,
                             int aBitsPerSample,
                             boolean aSwapBytes,
                             int aSkipBytes,
                             int aRowBytes,
                             ColorModel aColorModel ) {

    // Validate BIL file specification.
    if ( aBandCount != 1 && aBandCount != 3 ) {
      throw new IllegalArgumentException( "Unsupported number of bands [" + aBandCount + "]" );
    }
    if ( aBitsPerSample != 8 && aBitsPerSample != 16 ) {
      throw new IllegalArgumentException( "Unsupported number of bits [" + aBitsPerSample + "]" );
    }
    if ( aTileWidth <= 0 || aTileHeight <= 0 ) {
      throw new IllegalArgumentException( "Invalid raster size [" + aTileWidth + "x" + aTileHeight + "]" );
    }
    if ( aSkipBytes < 0 ) {
      throw new IllegalArgumentException( "Invalid number of bytes to skip [" + aSkipBytes + "]" );
    }

    // Sample layout: 0 for one 8-bit band, 1 for one 16-bit band, 2 for three bands.
    if(aBandCount != 1){
      sampleLayout = 2;
    }else{
      if(aBitsPerSample == 8){
        sampleLayout = 0;
      }else{ // Bits == 16
        sampleLayout = 1;
      }
    }

    // Set image characteristics.
    tileWidth = aTileWidth;
    tileHeight = aTileHeight;
    bandCount = aBandCount;
    bitsPerSample = aBitsPerSample;
    swapBytes = aSwapBytes;
    skipBytes = aSkipBytes;
    rowBytes = aRowBytes;
    colorModel = aColorModel;
  }

  /**
   * Implementation for decode() defined in class ALcdTileDecoder.
   * @param aInputStream Contains an encapsulated BIL image.
   * @param aNumberOfBytes ignored.
   * @param aWidth The width of the Tile being read.
   * @param aHeight The height of the Tile being read.
   * @param aRow The number of the row where the single tile is being read.
   * @param aColumn The number of the column where the single tile is being read.
   * @param aBuffer The buffer in which the read data is put.
   * @return A RasterInfo containing the decoded image.
   */
  @Override
  protected DecodedRaster decode( InputStream aInputStream,
                                  int aNumberOfBytes,
                                  int aWidth, int aHeight,
                                  int aRow, int aColumn,
                                  Buffer aBuffer ) throws ApplicationException {

    // Make sure the stream is buffered.
    InputStream rawInputStream = null;

    try {

      rawInputStream = new BufferedInputStream( aInputStream );

      // Limit the tile size to the raster size.
      if ( aWidth <= 0 || aWidth > tileWidth ) {
        aWidth = tileWidth;
      }
      if ( aHeight <= 0 || aHeight > tileHeight ) {
        aHeight = tileHeight;
      }

      // Compute number of bytes for all bands of the tile.
      long tileBytes = (long) aWidth * aHeight * bandCount * ( bitsPerSample / 8 );
      if ( tileBytes > Integer.MAX_VALUE ) {
        throw new IOException( "Tile too large [" + aWidth + "x" + aHeight + "]" );
      }
      int numBytes = (int) tileBytes;

      // Get a buffer segment in which to store the image data.
      BufferSegment segment = aBuffer.createBuffer( numBytes );

      int bufferOffset = segment.getOffset();
      byte[] dataBytes = segment.asByteBlock().getBytes();

      // Process any initial bytes to be skipped.
      skipStreamBytes( aInputStream, skipBytes );

      // Single band.
      if ( sampleLayout != 2 ) {
        readBandSequential(
                rawInputStream,
                aWidth,
                aHeight,
                aRow,
                aColumn,
                bufferOffset,
                dataBytes );
      }

      // Three bands interleaved by line.
      else {
        readInterleaved(
                rawInputStream,
                aWidth,
                aHeight,
                aRow,
                aColumn,
                bufferOffset,
                dataBytes );
      }

      // Compute pixel bit size.
      int pixelSize = bandCount * bitsPerSample;

      // Three 16-bit bands are stored as 24-bit RGB.
      if ( pixelSize == 48 ) {
        pixelSize = 24;
      }

      // Create and return RasterInfo object containing the tile image from stream.
      return new RasterInfo(
              tileWidth,
              tileHeight,
              sampleLayout,
              pixelSize,
              0,
              false,
              colorModel,
              segment );
    } catch ( IOException ioe ) {
      // Keeps the original message and cause.
      throw new ApplicationException( ioe.getMessage(), ioe );
    } finally {
      // Close errors are ignored, so they cannot hide the result or the original exception.
      try {
        if ( rawInputStream != null ) {
          rawInputStream.close();
        }
      } catch ( IOException ignored ) {
      }
    }
  }

  /*
   * Reads a single band of 8- or 16-bit samples. A tile that covers the whole raster with
   * unpadded rows and no byte swapping is read in one go.
   */
  private void readBandSequential( InputStream aInputStream,
                                   int aWidth, int aHeight,
                                   int aRow, int aColumn,
                                   int aOffset, byte[] aData ) throws IOException {

    // 8 bits gives 1 byte and 16 bits gives 2. The single-read path needs the whole raster,
    // unpadded rows, and no swapping of 2-byte samples.
    int bytesPerBand = ( bitsPerSample + 7 ) / 8;

    // 1-to-1 mapping from source to destination.
    if ( ( tileWidth == aWidth ) &&
            ( tileHeight == aHeight ) &&
            ( rowBytes == ( aWidth * bytesPerBand ) ) &&
            ( bytesPerBand == 1 || !swapBytes ) ) {
      readStreamBytes( aInputStream, aData, aOffset, aWidth * aHeight * bytesPerBand );
    }

    else {

      // Determine the number of valid columns and rows. If the actual tile dimension is less
      // than the maximum we need to limit our reading appropriately.
      int columns = Math.min( aWidth, tileWidth - ( aColumn * aWidth ) );
      int rows = Math.min( aHeight, tileHeight - ( aRow * aHeight ) );

      // Determine the number of bytes to skip to reach the first pixel location.
      long firstRowSkipBytes = ( (long) aRow * aHeight * rowBytes ) + ( (long) aColumn * aWidth * bytesPerBand );

      // Determine number of bytes to skip to advance from end of row to beginning of next row.
      long skipRowBytes = rowBytes - ( columns * bytesPerBand );

      // Process any initial bytes to be skipped to reach the first pixel location.
      skipStreamBytes( aInputStream, firstRowSkipBytes );

      // Two bytes per sample, in swapped order.
      if ( bytesPerBand != 1 && swapBytes ) {

        // Read all rows
        for ( int i = aOffset, y = 0; y < rows; ++y ) {

          for ( int x = 0; x < columns; ++x ) {
            // The first byte read from the file goes to the second position, which reverses the
            // byte order of each sample.
            aData[i + 1] = (byte)aInputStream.read();
            aData[i + 0] = (byte)aInputStream.read();
            i += 2;
          }

          // Skip remaining bytes in row (except for last row)
          if ( y < rows - 1 ) {
            // No skip after the last row, so the stream need not hold the trailing padding.
            skipStreamBytes( aInputStream, skipRowBytes );
          }

          // Increment offset in aData by the amount of bytes not copied during decoding.
          i += ( aWidth - columns ) * bytesPerBand;
        }
      }

      // Samples in file order.
      else {

        // Read all rows
        int i = aOffset;
        for ( int y = 0; y < rows; ++y ) {

          // Read one row in a single read call.
          readStreamBytes( aInputStream, aData, i, columns * bytesPerBand );

          // Skip remaining bytes in row (except for last row)
          if ( y < rows - 1 ) {
            skipStreamBytes( aInputStream, skipRowBytes );
          }

          // Increment byte offset in aData.
          i += aWidth * bytesPerBand;
        }
      }
    }
  }

  private void readInterleaved( InputStream aInputStream,
                                int aWidth, int aHeight,
                                int aRow, int aColumn,
                                int aOffset, byte[] aData ) throws IOException {

    // Determine the number of bytes per band.
    int bytesPerBand = bitsPerSample / 8;

    // Determine the number of valid columns and rows to read. If the actual tile dimension is less
    // than the maximum we need to limit our reading appropriately.
    int columns = Math.min( aWidth, tileWidth - ( aColumn * aWidth ) );
    int rows = Math.min( aHeight, tileHeight - ( aRow * aHeight ) );

    // Determine the number of bytes we can read on a single row.
    int rowBytesToRead = columns * bytesPerBand;

    // Determine the number of bytes to skip to reach the first pixel location.
    long firstRowSkipBytes = ( (long) aRow * aHeight * bandCount * rowBytes ) + ( (long) aColumn * aWidth * bytesPerBand );

    // Determine the number of bytes to skip to advance from end of row to beginning of next row.
    long skipRowBytes = rowBytes - rowBytesToRead;

    // Process any initial bytes to be skipped to reach the first pixel location.
    skipStreamBytes( aInputStream, firstRowSkipBytes );

    // For 16-bit samples only one byte is kept; the other one is read and dropped.
    boolean readZeroBefore = ( bytesPerBand == 2 && !swapBytes );
    boolean readZeroAfter = ( bytesPerBand == 2 && swapBytes );

    // Process each row, band by band.
    for ( int row = 0; row < rows; row++ ) {
      for ( int bandIndex = 0; bandIndex < 3; bandIndex++ ) {

        // Specify location for the first byte of the band.
        int index = aOffset + ( row * 3 * aWidth ) + bandIndex;

        // Process each pixel on row for the band.
        for ( int column = 0; column < columns; column++ ) {

          // Drop the first byte of an unswapped 16-bit sample.
          if ( readZeroBefore ) {
            aInputStream.read();
          }

          // Read value for current band and set index for next byte.
          aData[index] = (byte)aInputStream.read();
          index += 3;

          // Drop the second byte of a swapped 16-bit sample.
          if ( readZeroAfter ) {
            aInputStream.read();
          }
        }

        // Skip to the next band row, except after the last band of the last row.
        if ( bandIndex < 2 || row < rows - 1 ) {
          skipStreamBytes( aInputStream, skipRowBytes );
        }
      }
    }
  }

  private void skipStreamBytes( InputStream aInputStream, long numberToSkip ) throws IOException {
    StreamUtils.skipFully( aInputStream, numberToSkip );
  }

  private void readStreamBytes( InputStream aInputStream, byte[] aData, int aOffset, int aNumberToRead ) throws IOException {
    StreamUtils.readFully( aInputStream, aData, aOffset, aNumberToRead );
  }
}
