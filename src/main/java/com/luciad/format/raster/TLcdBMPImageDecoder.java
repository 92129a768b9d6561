/*
 * Decodes one tile of a BMP image into a byte buffer, using JAI's "stream" operation to read the
 * picture. The public method wraps the input in a seekable stream and passes it to the protected
 * overload. That overload clamps the tile size, reads the tile's rectangle from the rendered image
 * and copies its samples pixel by pixel into a segment of the given buffer. Before any decoding,
 * the class sets up the default JAI instance's tile cache, and a single static logger is shared by
 * every instance.
 */
package com.luciad.format.raster;

import com.luciad.internal.io.TLinImageStreamFactory;
import com.luciad.internal.util.logging.TLinFilteredLogger;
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
 * Implementation of the {@link ILcdTileDecoder ILcdTileDecoder} interface for BMP
 * streams. The decoding is done by the JAI operation "stream".

 */
public class TLcdBMPImageDecoder extends ALcdTileDecoder implements
                                                        ILcdTileDecoder {

  /**
   * Static and reassigned by both trace setters, so turning tracing on through any one instance
   * changes the logger that all instances use.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBMPImageDecoder.class.getName());

  /**
   * Makes the default JAI instance use a {@link TLcdJAITileCache TLcdJAITileCache}.
   */
  static {
    // Runs once, when the class is loaded, so the default JAI instance is already set up before
    // any tile is decoded.
    TLcdJAITileCache.init(JAI.getDefaultInstance());
  }

  public static void setClassTraceOn(final boolean traceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, traceOn);
  }

  @Override
  public void setTraceOn(final boolean traceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, traceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The "stream" operation takes a seekable stream, so a plain input stream is wrapped first, and
   * a failure to wrap it is reported as a codec exception.
   */
  @Override
  public ILcdTileInfo readTileFromStream(
      final InputStream aInputStream, final int aImageIndex,
      final int aTileWidth, final int aTileHeight,
      final int aRow, final int aColumn,
      final ILcdBuffer aBuffer) throws TLcdCodecException {
    SeekableStream seekable_stream;
    try {
      seekable_stream = TLinImageStreamFactory.createSeekableStream(aInputStream);
    } catch (IOException e) {
      throw new TLcdCodecException("Could not create seekable stream", e);
    }
    return readTileFromStream(seekable_stream, aImageIndex, aTileWidth, aTileHeight, aRow, aColumn, aBuffer);
  }

  /**
   * The given stream is always closed in the finally block, whether decoding succeeds or throws,
   * and an error while closing is ignored.
   */
  protected ILcdTileInfo readTileFromStream(
      final SeekableStream aStream, final int aImageIndex,
      int aTileWidth, int aTileHeight,
      final int aRow, final int aColumn,
      final ILcdBuffer aBuffer) throws TLcdCodecException {

    try {
      RenderedOp render_op;
      try {
        render_op = JAI.create("stream", aStream);
      } catch (RuntimeException e) {
        throw new TLcdCodecException("Could not create JAI operation", e);
      }

      int width = render_op.getWidth();
      int height = render_op.getHeight();

      // A tile size of zero or less, or one larger than the image, means the whole image; for
      // example, a tile width of 0 on a 640 by 480 image becomes 640.
      if (aTileWidth <= 0 || aTileWidth > width) {
        aTileWidth = width;
      }
      if (aTileHeight <= 0 || aTileHeight > height) {
        aTileHeight = height;
      }

      // Retrieve the requested tile region in image coordinates, whatever JAI's own tile grid is,
      // and find out the number of bands it has.
      Raster raster = render_op.getData(new Rectangle(aColumn * aTileWidth, aRow * aTileHeight, aTileWidth, aTileHeight));
      int bands = raster.getNumBands();

      // Three-band images are stored with an additional opaque alpha byte per pixel.
      int bytes_per_pixel = bands == 3 ? 4 : bands;
      // For example, a 256 by 256 three-band tile needs 4 times 256 times 256, or 262144, bytes.
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(
          bytes_per_pixel * aTileWidth * aTileHeight);

      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      // Type 2 is kept for the three-band and four-band cases; the one-band and two-band cases set
      // 0 and 1.
      int tile_type = 2;

      // The raster returned by getData keeps image coordinates, so samples are read at these
      // absolute positions and not from (0, 0).
      int offsetX = aColumn * aTileWidth;
      int offsetY = aRow * aTileHeight;

      // Pixels are written in row-major order with their bands next to each other, and each sample
      // keeps only its low 8 bits when cast to byte.
      switch (bands) {

        case 1:
          tile_type = 0;
          for (int row = 0; row < aTileHeight; row++) {
            for (int column = 0; column < aTileWidth; column++) {
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 0);
            }
          }
          break;

        case 2:
          tile_type = 1;
          for (int row = 0; row < aTileHeight; row++) {
            for (int column = 0; column < aTileWidth; column++) {
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 0);
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 1);
            }
          }
          break;

        case 3:
          for (int row = 0; row < aTileHeight; row++) {
            for (int column = 0; column < aTileWidth; column++) {
              // The constant 255 goes first, so each pixel is stored as alpha followed by bands 0,
              // 1 and 2.
              values[offset++] = (byte) 255;
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 0);
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 1);
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 2);
            }
          }
          break;

        case 4:
          for (int row = 0; row < aTileHeight; row++) {
            for (int column = 0; column < aTileWidth; column++) {
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 0);
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 1);
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 2);
              values[offset++] = (byte) raster.getSample(offsetX + column,
                                                         offsetY + row, 3);
            }
          }
          break;

        // Any band count other than 1 to 4 is rejected here, after the buffer segment has already
        // been taken.
        default:
          throw new TLcdCodecException("Unsupported number of bands [" + bands + "]");
      }

      // The tile info reports the full image size, not the tile size, and a pixel size of 8 bits
      // per band, so a three-band image reports 24 even though it stores 4 bytes per pixel.
      return new TLcdTileInfo(
          width, height, tile_type, bands * 8, 0, false, render_op.getColorModel(), buffer_segment
      );
    } finally {
      try {
        aStream.close();
      } catch (IOException ex) {
        // ignored
      }
    }
  }
}
