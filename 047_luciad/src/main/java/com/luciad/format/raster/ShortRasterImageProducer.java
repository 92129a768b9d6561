/*
 * Sends a rectangle of a ShortRaster's 16-bit values to an AWT image consumer, one row at a time,
 * as unsigned pixel indices for the given colour model. It keeps only one consumer. Adding a
 * consumer, starting production or asking for a resend each replace the previous consumer and
 * deliver the whole rectangle at once on the calling thread.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

class ShortRasterImageProducer implements ImageProducer {
  private int offsetX;
  private int offsetY;
  private int width;
  private int height;
  private ColorModel colorModel;
  private ImageConsumer consumer;
  final ShortRaster source;

  public ShortRasterImageProducer(ShortRaster aSource, int aOffsetX, int aOffsetY, int aWidth, int aHeight, ColorModel aColorModel) {
    source = aSource;
    offsetX = aOffsetX;
    offsetY = aOffsetY;
    width = aWidth;
    height = aHeight;
    colorModel = aColorModel;
  }

  public void addConsumer(ImageConsumer aImageConsumer) {
    consumer = aImageConsumer;
    deliverPixels();
  }

  public boolean isConsumer(ImageConsumer aImageConsumer) {
    return aImageConsumer == consumer;
  }

  public void removeConsumer(ImageConsumer aImageConsumer) {
    if (aImageConsumer == consumer) {
      consumer = null;
    }
  }

  public void startProduction(ImageConsumer aImageConsumer) {
    addConsumer(aImageConsumer);
  }

  public void requestTopDownLeftRightResend(ImageConsumer aImageConsumer) {
    addConsumer(aImageConsumer);
  }

  private void deliverPixels() {
    try {
      consumer.setDimensions(width, height);
      consumer.setColorModel(colorModel);
      consumer.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);

      int[] scanline = new int[width];
      int o, to;
      for (int y = 0; y < height; ++y) {
        // This is the row's start in the source array. With source width 100, offsetY 2, y 1 and
        // offsetX 5, it is 3 * 100 + 5 = 305.
        to = (offsetY + y) * source.fWidth + offsetX;
        for (int x = 0; x < width; ++x) {
          o = source.values[to + x];
          // Masking removes sign extension, so a stored -1 becomes 65535 and every pixel lies in
          // 0..65535.
          o &= 0x0000FFFF;
          scanline[x] = o;
        }
        consumer.setPixels(0, y, width, 1, colorModel, scanline, 0, width);
      }

      consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
    } catch (NullPointerException e) {
      // the consumer may be removed while the pixels are delivered
    }
  }
}
