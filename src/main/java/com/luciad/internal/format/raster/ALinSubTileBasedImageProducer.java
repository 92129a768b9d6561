/*
 * Feeds an AWT ImageConsumer the pixels of one rectangular region of a raster that is stored as a
 * grid of equally sized sub-tiles. Adding a consumer, directly or through startProduction or a
 * resend request, stores it as the only consumer. It then synchronously walks every sub-tile the
 * region overlaps and writes each one row by row. Each sub-tile's samples come from the subclass
 * through getTile, or a constant default value is used when none is returned. The sub-tile size,
 * pixel size and default value must be set before the first consumer is added.
 */
package com.luciad.internal.format.raster;

import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Arrays;

public abstract class ALinSubTileBasedImageProducer implements ImageProducer {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinSubTileBasedImageProducer.class);

  /**
   * The region to produce, in pixel coordinates of the sub-tile grid whose sub-tile (0,0) starts
   * at pixel (0,0).
   */
  private final int tileX;
  private final int tileY;
  private final int tileWidth;
  private final int tileHeight;
  private final ColorModel colorModel;

  private int fSubTileWidth;
  private int fSubTileHeight;
  /**
   * Bits per sample; 8 or fewer selects byte pixel arrays, more selects int arrays.
   */
  private int fPixelSize;
  private int fDefaultValue;

  private ImageConsumer consumer;

  protected ALinSubTileBasedImageProducer(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    tileX = aX;
    tileY = aY;
    tileWidth = aWidth;
    tileHeight = aHeight;
    colorModel = aColorModel;
  }

  public void setSubTileWidth(int aSubTileWidth) {
    fSubTileWidth = aSubTileWidth;
  }

  public void setSubTileHeight(int aSubTileHeight) {
    fSubTileHeight = aSubTileHeight;
  }

  public void setPixelSize(int aPixelSize) {
    fPixelSize = aPixelSize;
  }

  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  public void addConsumer(ImageConsumer aImageConsumer) {
    // Replaces any earlier consumer; only one is kept.
    consumer = aImageConsumer;
    produceImage();
  }

  protected void produceImage() {
    try {
      consumer.setDimensions(tileWidth, tileHeight);
      consumer.setColorModel(colorModel);
      consumer.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
      renderSubTiles(consumer, tileX, tileY, tileWidth, tileHeight, colorModel);
      consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
    } catch (NullPointerException ex) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Image consumer removed while producing?", ex);
      }
    }
  }

  private void renderSubTiles(ImageConsumer aImageConsumer, int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    // Sub-tile sizes are divisors here, so they must be nonzero. Example with width 64, aX 100 and
    // aWidth 200: columns 1 to 4. Column 1 starts 36 pixels in and yields 28 pixels at output x 0.
    // Columns 2 and 3 yield 64 each at x 28 and 92, and column 4 yields 44 at x 156, for a total
    // of 200.
    int col1 = aX / fSubTileWidth;
    int row1 = aY / fSubTileHeight;
    int col2 = (aX + aWidth - 1) / fSubTileWidth;
    int row2 = (aY + aHeight - 1) / fSubTileHeight;
    for (int row = row1; row <= row2; row++) {
      // Only the first row starts inside its sub-tile, and only the last may end early; when row1
      // equals row2, the height reduces to aHeight.
      int y = row == row1 ? aY % fSubTileHeight : 0;
      int height = (row == row2 ? ((aY + aHeight - 1) % fSubTileHeight) + 1 : fSubTileHeight) - y;
      int y_offset = row * fSubTileHeight + y - aY;

      for (int col = col1; col <= col2; col++) {
        int x = col == col1 ? aX % fSubTileWidth : 0;
        int width = (col == col2 ? ((aX + aWidth - 1) % fSubTileWidth) + 1 : fSubTileWidth) - x;
        int x_offset = col * fSubTileWidth + x - aX;

        renderSubTile(aImageConsumer, x_offset, y_offset, row, col, x, y, width, height, aColorModel);
      }
    }
  }

  private void renderSubTile(ImageConsumer aImageConsumer, int aXOffset, int aYOffset,
                             int aSubTileRow, int aSubTileColumn,
                             int aX, int aY, int aWidth, int aHeight,
                             ColorModel aColorModel) {
    ILcdBufferSegment buffer_segment = getTile(aSubTileRow, aSubTileColumn);
    // For pixel sizes up to 8 the fill value is cast to a byte, keeping only its low 8 bits. One
    // row array is sent once per row.
    if (buffer_segment == null) {
      // Didn't find the tile. Just use the default value.
      if (fPixelSize <= 8) {
        byte[] pixels = new byte[aWidth];
        Arrays.fill(pixels, (byte) fDefaultValue);
        for (int y = 0; y < aHeight; y++) {
          aImageConsumer.setPixels(aXOffset, aYOffset + y, aWidth, 1, aColorModel, pixels, 0, aWidth);
        }
      } else {
        int[] pixels = new int[aWidth];
        Arrays.fill(pixels, fDefaultValue);
        for (int y = 0; y < aHeight; y++) {
          aImageConsumer.setPixels(aXOffset, aYOffset + y, aWidth, 1, aColorModel, pixels, 0, aWidth);
        }
      }
    } else {
      byte[] values = buffer_segment.getBuffer().getByte();
      int offset = buffer_segment.getOffset();
      if (fPixelSize <= 8) {
        renderBytePixels(aImageConsumer, aXOffset, aYOffset, aX, aY, aWidth, aHeight, values, offset, aColorModel);
      } else {
        renderIntPixels(aImageConsumer, aXOffset, aYOffset, aX, aY, aWidth, aHeight, values, offset, aColorModel);
      }
    }
  }

  private void renderBytePixels(ImageConsumer aImageConsumer, int aXOffset, int aYOffset,
                                int aX, int aY, int aWidth, int aHeight,
                                byte[] aValues, int aOffset,
                                ColorModel aColorModel) {
    int offset = aOffset + aY * fSubTileWidth + aX;
    // When the region covers whole 8-bit sub-tile rows from buffer index 0, the buffer is passed
    // directly with the sub-tile width as scan size, with no copy.
    if (fPixelSize == 8 && offset == 0 && aWidth == fSubTileWidth) {
      aImageConsumer.setPixels(aXOffset, aYOffset, aWidth, aHeight, aColorModel, aValues, offset, fSubTileWidth);
    } else {
      byte[] pixels = new byte[aWidth];
      // Counts samples from the segment start, beginning at the window's first sample. After each
      // row it skips the fSubTileWidth - aWidth samples outside the window; with width 64, aX 36
      // and aWidth 28 it advances 28 then 36, one full sub-tile row.
      int index = aY * fSubTileWidth + aX;
      for (int y = 0; y < aHeight; y++) {
        switch (fPixelSize) {
          case 1:
            for (int x = 0; x < aWidth; x++) {
              pixels[x] = RasterSampleReader.readBit(aValues, aOffset, index++);
            }
            break;
          case 8:
            // With 8-bit samples the sample index equals the byte index, so each row is a plain
            // array copy.
            System.arraycopy(aValues, aOffset + index, pixels, 0, aWidth);
            index += aWidth;
            break;
          default:
            for (int x = 0; x < aWidth; x++) {
              pixels[x] = (byte) RasterSampleReader.readBits(aValues, aOffset, index++, fPixelSize);
            }
            break;
        }
        index += fSubTileWidth - aWidth;
        aImageConsumer.setPixels(aXOffset, aYOffset + y, aWidth, 1, aColorModel, pixels, 0, aWidth);
      }
    }
  }

  private void renderIntPixels(ImageConsumer aImageConsumer, int aXOffset, int aYOffset,
                               int aX, int aY, int aWidth, int aHeight,
                               byte[] aValues, int aOffset,
                               ColorModel aColorModel) {
    int[] pixels = new int[aWidth];
    int index = aY * fSubTileWidth + aX;
    for (int y = 0; y < aHeight; y++) {
      switch (fPixelSize) {
        case 16:
          for (int x = 0; x < aWidth; x++) {
            // Masking keeps 16-bit samples unsigned, from 0 to 65535.
            pixels[x] = RasterSampleReader.readShort(aValues, aOffset, index++) & 0xffff;
          }
          break;
        case 24:
          for (int x = 0; x < aWidth; x++) {
            // Sets the top 8 bits, for example 0x123456 becomes 0xff123456.
            pixels[x] = RasterSampleReader.readInt24(aValues, aOffset, index++) | 0xff000000;
          }
          break;
        case 32:
          for (int x = 0; x < aWidth; x++) {
            pixels[x] = RasterSampleReader.readInt(aValues, aOffset, index++);
          }
          break;
        default:
          for (int x = 0; x < aWidth; x++) {
            pixels[x] = (int) RasterSampleReader.readBits(aValues, aOffset, index++, fPixelSize);
          }
          break;
      }
      index += fSubTileWidth - aWidth;
      aImageConsumer.setPixels(aXOffset, aYOffset + y, aWidth, 1, aColorModel, pixels, 0, aWidth);
    }
  }

  public boolean isConsumer(ImageConsumer aImageConsumer) {
    return aImageConsumer == consumer;
  }

  public void removeConsumer(ImageConsumer aImageConsumer) {
    // Removing any other consumer has no effect.
    if (aImageConsumer == consumer) consumer = null;
  }

  public void startProduction(ImageConsumer aImageConsumer) {
    addConsumer(aImageConsumer);
  }

  public void requestTopDownLeftRightResend(ImageConsumer aImageConsumer) {
    addConsumer(aImageConsumer);
  }

  /**
   * Returns one sub-tile's samples, read from the segment offset row by row with fSubTileWidth
   * samples per row, or null to fill it with the default value.
   */
  protected abstract ILcdBufferSegment getTile(int aSubTileRow, int aSubTileColumn);
}
