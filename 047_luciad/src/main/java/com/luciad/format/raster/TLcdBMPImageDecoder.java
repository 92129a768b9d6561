/*
 * Decodes one tile of a BMP image through JAI and copies its samples into a byte segment taken
 * from the caller's buffer. The input stream is first made seekable and then opened as a JAI
 * "stream" operation. The operation's tile at the given column and row supplies the samples, which
 * are written row by row with one, two or four bytes per pixel. The stream is closed on every
 * exit, and the JAI tile cache is installed when the class loads, so it is in place before any
 * decode.
 */
package com.luciad.format.raster;

import com.luciad.internal.io.StreamAdapters;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * Implementation of an <code>ImageDecoder</code> that wraps around the Java
 * Advanced Imaging (JAI) API to decode BMP images. Depending on the tile
 * coordinates, the image returned by the JAI API is cropped.
 *
 * @see JaiTileCache
 */
public class TLcdBMPImageDecoder extends ALcdTileDecoder implements ImageDecoder {

  /**
   * Turn tracing for all instances of this class on or off.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // Replaces the static logger that every instance uses.
    logger = LogConfig.withTraceAll(logger, aTraceOn);
  }

  /**
   * Turn tracing for this object on or off.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    logger = LogConfig.withTracedObject(logger, this, aTraceOn);
  }

  /**
   * Return whether tracing for this object is on or off.
   */
  @Override
  public boolean isTraceOn() {
    return logger.isTraceEnabled();
  }

  private static Logger logger = LoggerFactory.getLogger(TLcdBMPImageDecoder.class.getName());

  static {
    // Installs the tile cache on the default JAI instance.
    JaiTileCache.install(JAI.getDefaultInstance());
  }

  public TLcdBMPImageDecoder() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DecodedRaster decode(
      InputStream aInputStream,
      int aZLevel,
      int aTileWidth,
      int aTileHeight,
      int aRow,
      int aColumn,
      Buffer2 aBuffer
  ) throws ApplicationException {
    final SeekableStream seekableStream;
    try {
      // JAI reads from a SeekableStream, so the plain stream is adapted first, and a failure to
      // adapt is reported as ApplicationException.
      seekableStream = StreamAdapters.toSeekableStream(aInputStream);
    } catch (IOException e) {
      throw new ApplicationException("Could not create seekable stream", e);
    }
    return decodeStream( seekableStream, aZLevel, aTileWidth, aTileHeight, aRow, aColumn, aBuffer);
  }

  /**
   * Protected so that a caller already holding a seekable stream can decode it directly. The
   * stream is closed on every exit, and a failure to close it is ignored.
   */
  protected DecodedRaster decodeStream(
      SeekableStream aSeekableStream,
      int aZLevel,
      int aTileWidth,
      int aTileHeight,
      int aRow,
      int aColumn,
      Buffer2 aBuffer
  ) throws ApplicationException {
    try {
      RenderedOp renderedOp;
      try {
        renderedOp = JAI.create("stream", aSeekableStream);
      } catch (RuntimeException e) {
        throw new ApplicationException("Could not create JAI operation", e);
      }

      int width = renderedOp.getWidth();
      int height = renderedOp.getHeight();

      // A non-positive tile size, or one larger than the image, means the whole image; e.g. width
      // 500 with aTileWidth 0 gives a 500-wide tile.
      if( aTileWidth <= 0 || aTileWidth > width ) aTileWidth = width;
      if( aTileHeight <= 0 || aTileHeight > height ) aTileHeight = height;

      // JAI takes the tile's x index first, so the column comes before the row.
      Raster tileData = renderedOp.getTile( aColumn, aRow);

      int bandCount = tileData.getNumBands();
      // Three-band pixels get an added alpha byte, so they take four bytes, like four-band pixels.
      BufferSegment2 bufferSegment = aBuffer.createBuffer(aTileHeight*aTileWidth*(bandCount == 3 ? 4 : bandCount) );
      int bufferIndex = bufferSegment.getOffset();
      byte[] bufferData = bufferSegment.asByteBlock().getBytes();

      //the part of the image that is actually available in the tile
      int x_offset = aColumn * aTileWidth;
      int y_offset = aRow * aTileHeight;
      // Columns past the image's right edge are skipped, so every row keeps the full tile width.
      int skippedColumns = Math.max(0, x_offset + aTileWidth - width);
      aTileWidth -= skippedColumns;
      // The last tile row likewise stops at the image's bottom edge instead of being padded.
      aTileHeight = Math.min(aTileHeight, height - y_offset);

      int colorModelType;
      switch (bandCount) {
        case 1:
          colorModelType = 0;
          for (int y = 0; y < aTileHeight; y++) {
            for (int x = 0; x < aTileWidth; x++) {
              bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 0);
            }
            bufferIndex += skippedColumns;
          }
          break;
        case 2:
          colorModelType = 1;
          for (int y = 0; y < aTileHeight; y++) {
            for (int x = 0; x < aTileWidth; x++) {
              bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 0);
              bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 1);
            }
            bufferIndex += 2 * skippedColumns;
          }
          break;
        case 3: //fall through
        case 4:
          colorModelType = 2;
          for (int y = 0; y < aTileHeight; y++) {
            for (int x = 0; x < aTileWidth; x++) {
              // Three-band pixels get an opaque alpha byte first, so each stored pixel is alpha
              // followed by the three bands.
              if (bandCount == 3) { bufferData[bufferIndex++] = (byte) 0xFF; } //alpha
              bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 0);
              bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 1);
              bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 2);
              if (bandCount == 4) { bufferData[bufferIndex++] = (byte) tileData.getSample(x_offset + x, y_offset + y, 3); }
            }
            bufferIndex += 4 * skippedColumns;
          }
          break;
        default:
          // Any other band count is rejected, and the finally block still closes the stream.
          throw new ApplicationException("Unsupported number of bands [" + bandCount + "]");
      }

      // The result reports the whole image's width and height, not the tile's size, together with
      // JAI's color model and the filled segment.
      return new RasterInfo(width, height, colorModelType, 8 * bandCount, 0, false, renderedOp.getColorModel(), bufferSegment);
    }
    finally {
      try {
        aSeekableStream.close();
      } catch (IOException e) {
        // Ignore
      }
    }
  }
}
