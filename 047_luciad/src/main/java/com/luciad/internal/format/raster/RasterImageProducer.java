package com.luciad.internal.format.raster;

import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Arrays;

/**
 * Helper class to efficiently produce an image from a tiled raster source.
 */
public abstract class RasterImageProducer implements ImageProducer {
  private final static Logger LOG = LoggerFactory.getLogger(RasterImageProducer.class);

  private final int regionX;
  private final int regionY;
  private final int width;
  private final int height;
  private final ColorModel colorModel;
  /**
   * Tile sizes must be set to positive values before a consumer is added, because sendRegion
   * divides by them.
   */
  private int tileWidth;
  private int tileHeight;
  /**
   * Pixel size in bits. Values up to 8 are sent as byte pixels, larger ones as int pixels; the
   * default 0 takes the byte path.
   */
  private int fPixelSize;
  private int fDefaultValue;
  private ImageConsumer consumer;

  protected RasterImageProducer(int x, int y, int width, int height, ColorModel colorModel) {
    regionX = x;
    regionY = y;
    this.width = width;
    this.height = height;
    this.colorModel = colorModel;
  }

  public void setTileWidth(int aTileWidth) {
    tileWidth = aTileWidth;
  }

  public void setTileHeight(int aTileHeight) {
    tileHeight = aTileHeight;
  }

  public void setPixelSize(int aPixelSize) {
    fPixelSize = aPixelSize;
  }

  public void setDefaultValue(int aDefaultValue) {
    fDefaultValue = aDefaultValue;
  }

  // ImageProducer

  @Override
  public void addConsumer(ImageConsumer aConsumer) {
    // Only one consumer is kept: a new one replaces the previous one, and the whole image is
    // produced synchronously on the calling thread.
    consumer = aConsumer;
    produceImage();
  }

  /**
   * A NullPointerException here is treated as the consumer having been removed mid-production. It
   * is swallowed and logged only at trace level, leaving the image incomplete.
   */
  protected void produceImage() {
    try {
      consumer.setDimensions(width, height);
      consumer.setColorModel(colorModel);
      consumer.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
      sendRegion(consumer, regionX, regionY, width, height, colorModel);
      consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
    } catch (NullPointerException ex) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Image consumer removed while producing?", ex);
      }
    }
  }

  private void sendRegion(ImageConsumer aConsumer, int aRegionX, int aRegionY, int aWidth, int aHeight, ColorModel aColorModel) {
    // Region coordinates are in raster pixels and must be non-negative, since / and % truncate
    // toward zero. Example: regionX 200, width 100, tileWidth 256 gives tiles 0 to 1; tile 0 sends
    // x 200..255 (56 pixels) at destX 0, and tile 1 sends x 0..43 (44 pixels) at destX 56.
    int firstTileX = aRegionX / tileWidth;
    int firstTileY = aRegionY / tileHeight;
    int lastTileX = (aRegionX + aWidth - 1) / tileWidth;
    int lastTileY = (aRegionY + aHeight - 1) / tileHeight;
    for (int tileY = firstTileY; tileY <= lastTileY; tileY++) {
      // Only the first tile row starts inside a tile and only the last one can end early; every
      // row in between is sent whole.
      int y = tileY != firstTileY ? 0 : aRegionY % tileHeight;
      int height = (tileY != lastTileY ? tileHeight : ((aRegionY + aHeight - 1) % tileHeight) + 1) - y;
      int destY = tileY * tileHeight + y - aRegionY;
      for (int tileX = firstTileX; tileX <= lastTileX; tileX++) {
        int x = tileX != firstTileX ? 0 : aRegionX % tileWidth;
        int width = (tileX != lastTileX ? tileWidth : ((aRegionX + aWidth - 1) % tileWidth) + 1) - x;
        int destX = tileX * tileWidth + x - aRegionX;
        sendTile(aConsumer, destX, destY, tileY, tileX, x, y, width, height, aColorModel);
      }
    }
  }

  private void sendTile(ImageConsumer aConsumer, int destX, int destY, int tileY, int tileX, int x, int y, int w, int h, ColorModel aColorModel) {
    BufferSegment2 tile = getTile(tileY, tileX);
    if (tile == null) {
      // Missing tiles are filled with the default value, reusing one row array for all rows; the
      // byte path keeps only its low 8 bits.
      if (fPixelSize <= 8) {
        byte[] pixels = new byte[w];
        Arrays.fill(pixels, (byte) fDefaultValue);
        for (int i = 0; i < h; i++) {
          aConsumer.setPixels(destX, destY + i, w, 1, aColorModel, pixels, 0, w);
        }
      } else {
        int[] pixels = new int[w];
        Arrays.fill(pixels, fDefaultValue);
        for (int i = 0; i < h; i++) {
          aConsumer.setPixels(destX, destY + i, w, 1, aColorModel, pixels, 0, w);
        }
      }
    } else {
      byte[] bytes = tile.asByteBlock().getBytes();
      int offset = tile.getOffset();
      if (fPixelSize <= 8) {
        sendPackedPixels(aConsumer, destX, destY, x, y, w, h, bytes, offset, aColorModel);
      } else {
        sendWidePixels(aConsumer, destX, destY, x, y, w, h, bytes, offset, aColorModel);
      }
    }
  }

  private void sendPackedPixels(ImageConsumer aConsumer, int destX, int destY, int x, int y, int w, int h,
                                byte[] bytes, int offset, ColorModel aColorModel) {
    // The shortcut needs 8-bit pixels, an offset and start position of 0, and full tile rows. Then
    // the block can be handed over as is, with tileWidth as scan size.
    int pos = offset + y * tileWidth + x;
    if (fPixelSize == 8 && pos == 0 && w == tileWidth) {
      aConsumer.setPixels(destX, destY, w, h, aColorModel, bytes, pos, tileWidth);
    } else {
      byte[] pixels = new byte[w];
      // Positions count pixels, not bytes, from the segment offset; the read helpers get the
      // offset and the pixel index separately.
      int yPos = y * tileWidth + x;
      for (int i = 0; i < h; i++) {
        switch (fPixelSize) {
        case 1:
          for (int j = 0; j < w; j++) {
            pixels[j] = RasterBits.readBit(bytes, offset, yPos++);
          }
          break;
        case 8:
          System.arraycopy(bytes, offset + yPos, pixels, 0, w);
          yPos += w;
          break;
        default:
          for (int j = 0; j < w; j++) {
            pixels[j] = (byte) RasterBits.readBits(bytes, offset, yPos++, fPixelSize);
          }
          break;
        }
        // Skips the part of the tile row outside the requested width, landing on x in the next
        // row.
        yPos += tileWidth - w;
        aConsumer.setPixels(destX, destY + i, w, 1, aColorModel, pixels, 0, w);
      }
    }
  }

  private void sendWidePixels(ImageConsumer aConsumer, int destX, int destY, int x, int y, int w, int h,
                              byte[] bytes, int offset, ColorModel aColorModel) {
    int[] pixels = new int[w];
    int yPos = y * tileWidth + x;
    for (int i = 0; i < h; i++) {
      switch (fPixelSize) {
      case 16:
        for (int j = 0; j < w; j++) {
          // Masks to 16 bits so the value is unsigned, e.g. 0xffff instead of -1.
          pixels[j] = RasterBits.readInt16(bytes, offset, yPos++) & 0xffff;
        }
        break;
      case 24:
        for (int j = 0; j < w; j++) {
          // Forces the top byte to 0xff; with an alpha mask of 0xff000000 this makes the pixel
          // opaque.
          pixels[j] = RasterBits.readInt24(bytes, offset, yPos++) | 0xff000000;
        }
        break;
      case 32:
        for (int j = 0; j < w; j++) {
          pixels[j] = RasterBits.readInt32(bytes, offset, yPos++);
        }
        break;
      default:
        for (int j = 0; j < w; j++) {
          pixels[j] = (int) RasterBits.readBits(bytes, offset, yPos++, fPixelSize);
        }
        break;
      }
      yPos += tileWidth - w;
      aConsumer.setPixels(destX, destY + i, w, 1, aColorModel, pixels, 0, w);
    }
  }

  @Override
  public boolean isConsumer(ImageConsumer aConsumer) {
    return aConsumer == consumer;
  }

  @Override
  public void removeConsumer(ImageConsumer aConsumer) {
    // Clearing the consumer during production makes produceImage hit the null and stop.
    if (aConsumer == consumer) {
      consumer = null;
    }
  }

  @Override
  public void startProduction(ImageConsumer aConsumer) {
    // Both restart full production for the given consumer, replacing any earlier one.
    addConsumer(aConsumer);
  }

  @Override
  public void requestTopDownLeftRightResend(ImageConsumer aImageConsumer) {
    addConsumer(aImageConsumer);
  }

  // Template method
  protected abstract BufferSegment2 getTile(int tileY, int tileX);
}
