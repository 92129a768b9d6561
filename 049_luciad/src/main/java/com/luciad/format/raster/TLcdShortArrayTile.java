package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Tile implementation based on a short array.
 */
public class TLcdShortArrayTile
    implements ILcdSubtiledTile {
  /**
   * Row-major values with fWidth values per row. The array is kept as given, not copied.
   */
  private short[] pixels;

  private int fWidth;
  private int fHeight;

  private int fSubTileWidth;
  private int fSubTileHeight;

  private ColorModel fColorModel;

  /**
   * Creates a tile from a short array.
   *
   * @param aPixels a short array containing the pixel values, row by row
   * @param aWidth the width of the tile
   * @param aHeight the height of the tile
   */
  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight) {
    this(aPixels, aWidth, aHeight, null);
  }

  /**
   * Creates a tile from a short array.
   *
   * @param aPixels a short array containing the pixel values, row by row
   * @param aWidth the width of the tile
   * @param aHeight the height of the tile
   * @param aColorModel the color model used to visualize the tile
   */
  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight, ColorModel aColorModel) {
    // Without subtile sizes, the whole tile is a single subtile.
    this(aPixels, aWidth, aHeight, aWidth, aHeight, aColorModel);
  }

  /**
   * Creates a tile from a short array.
   *
   * @param aPixels a short array containing the pixel values, row by row
   * @param aWidth the width of the tile
   * @param aHeight the height of the tile
   * @param aSubTileWidth the subtile width if this tile is in fact a composition of subtiles
   * @param aSubTileHeight the subtile height if this tile is in fact a composition of subtiles
   */
  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight) {
    this(aPixels, aWidth, aHeight, aSubTileWidth, aSubTileHeight, null);
  }

  /**
   * Creates a tile from a short array.
   *
   * @param aPixels a short array containing the pixel values, row by row
   * @param aWidth the width of the tile
   * @param aHeight the height of the tile
   * @param aSubTileWidth the subtile width if this tile is in fact a composition of subtiles
   * @param aSubTileHeight the subtile height if this tile is in fact a composition of subtiles
   * @param aColorModel the color model used to visualize the tile
   */
  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, ColorModel aColorModel) {
    pixels = aPixels;
    fWidth = aWidth;
    fHeight = aHeight;
    fSubTileWidth = aSubTileWidth;
    fSubTileHeight = aSubTileHeight;
    fColorModel = aColorModel;
  }

  public int getType() {
    return 1;
  }

  public int getPixelSize() {
    return 16;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getSubTileWidth() {
    return fSubTileWidth;
  }

  public int getSubTileHeight() {
    return fSubTileHeight;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Always false, so every value is treated as real data.
   */
  public boolean isAllDefault() {
    return false;
  }

  /**
   * Returns the sign-extended short, -32768..32767, while the image producer delivers the same
   * bits as 0..65535.
   */
  public int retrieveValue(int aX, int aY) {
    return pixels[aY * fWidth + aX];
  }

  public Image createImage() {
    return createImage(fColorModel);
  }

  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return createImage(aX, aY, aWidth, aHeight, fColorModel);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return Toolkit.getDefaultToolkit().createImage(new MyImageProducer(aX, aY, aWidth, aHeight, aColorModel));
  }

  /**
   * Serves at most one consumer at a time. A new consumer replaces the previous one, and pixels
   * are delivered synchronously inside addConsumer.
   */
  private class MyImageProducer
      implements ImageProducer {

    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    private ColorModel colorModel;

    private ImageConsumer consumer;

    public MyImageProducer(int aImageX, int aImageY, int aImageWidth, int aImageHeight, ColorModel aImageColorModel) {
      imageX = aImageX;
      imageY = aImageY;
      imageWidth = aImageWidth;
      imageHeight = aImageHeight;
      colorModel = aImageColorModel;
    }

    public void addConsumer(ImageConsumer aImageConsumer) {
      consumer = aImageConsumer;
      produceImage();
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

    /**
     * The consumer gets the dimensions, color model and hints before any pixels, and
     * STATICIMAGEDONE after the last row.
     */
    private void produceImage() {
      try {
        // first we set the image's dimensions
        consumer.setDimensions(imageWidth, imageHeight);

        // then we set the color model
        consumer.setColorModel(colorModel);
        consumer.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);

        // finally we present the pixel values
        int pixelValues[] = new int[imageWidth];
        int offset;

        for (int y = 0; y < imageHeight; y++) {
          // The row stride is the full tile width. With fWidth 100, imageX 10 and imageY 5, the
          // first row starts at offset 510.
          offset = (imageY+y)*fWidth+imageX;
          for (int x = 0; x < imageWidth; x++) {
            // Masked to 0..65535 so high values do not turn into negative color model indices.
            pixelValues[x] = (int)pixels[offset++]&0xffff;
          }

          // y is relative to the requested region, so the produced image always starts at 0,0.
          consumer.setPixels(0, y, imageWidth, 1, colorModel, pixelValues, 0, imageWidth);
        }

        // flush the consumer when finished
        consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
      } catch (NullPointerException e) {
        // a consumer removed while the image is produced is ignored
      }
    }
  }
}
