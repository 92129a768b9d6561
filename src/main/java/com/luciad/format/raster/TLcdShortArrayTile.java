package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * An implementation of the <code>ILcdSubtiledTile</code> interface, that contains a single tile.<br>
 * The tile data is given by a short array.
 */
public class TLcdShortArrayTile implements ILcdSubtiledTile {

  /**
   * Row-major samples with row stride fWidth. The constructor stores the array as given, so later
   * writes to it show up in this tile and in images produced from it.
   */
  private short[] pixels;
  private int fWidth;
  private int fHeight;
  private int fSubTileWidth;
  private int fSubTileHeight;
  private ColorModel fColorModel;


  /**
   * Creates a tile without a color model, with a single sub tile covering the whole tile.
   */

  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight) {
    this(aPixels, aWidth, aHeight, null);
  }


  /**
   * A single sub tile covers the whole tile.
   */
  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight, ColorModel aColorModel) {
    this(aPixels, aWidth, aHeight, aWidth, aHeight, aColorModel);
  }

  public TLcdShortArrayTile(short[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, ColorModel aColorModel) {
    pixels = aPixels;
    fWidth = aWidth;
    fHeight = aHeight;
    fSubTileWidth = aSubTileWidth;
    fSubTileHeight = aSubTileHeight;
    fColorModel = aColorModel;
  }

  /**
   * Implementation of ILcdTile.getType()
   * @return 1, the type of the short data
   */
  @Override
  public int getType() {
    return 1;
  }

  /**
   * Implementation of ILcdTile.getPixelSize()
   * @return 16
   */
  @Override
  public int getPixelSize() {
    return 16;
  }


  /**
   * Implementation of ILcdTile.getWidth()
   * @return the number of pixels in a row.
   */
  @Override
  public int getWidth() {
    return fWidth;
  }

  /**
   * Implementation of ILcdTile.getHeight()
   * @return the number of pixels in a column
   */
  @Override
  public int getHeight() {
    return fHeight;
  }

  /**
   * Implementation of ILcdSubtiledTile.getSubTileWidth()
   * @return the number of pixels of a subtile in a row
   */
  @Override
  public int getSubTileWidth() {
    return fSubTileWidth;
  }

  /**
   * Implementation of ILcdSubtiledTile.getSubTileHeight()
   * @return the number of pixels of a subtile in a column
   */
  @Override
  public int getSubTileHeight() {
    return fSubTileHeight;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }


  /**
   * @return false.
   */
  @Override
  public boolean isAllDefault() {
    return false;
  }

  /**
   * Implementation of ILcdTile.retrieveValue()
   * @param aX x-pixel location
   * @param aY y-pixel location
   * @return The short value at the given pixel location
   */
  @Override
  public int retrieveValue(int aX, int aY) {
    // Index is aY * fWidth + aX. For example, width 100 and (5, 2) read index 205.
    return pixels[aY * fWidth + aX];
  }

  /**
   * Implementation of ILcdSubtiledTile.createImage()
   * @return an Image object of the tile using the tile's color model.
   */
  @Override
  public Image createImage() {
    return createImage(fColorModel);
  }

  /**
   * Creates an image of the whole tile.
   * @return an Image object of the tile using the given color model.
   */
  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }


  /**
   * Implementation of the ILcdSubtiledTile.createImage(int, int, int, int) method
   * @return <code>createImage(aX, aY, aWidth, aHeight, fColorModel);</code>
   */
  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return createImage(aX, aY, aWidth, aHeight, fColorModel);
  }


  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    // Every call creates a new producer. Pixels are read from the array when the image is
    // produced, not when this method is called.
    return Toolkit.getDefaultToolkit().createImage(new MyImageProducer(aX, aY, aWidth, aHeight, aColorModel));
  }


  /**
   * Utility class to encode the local pixel array.
   */
  private class MyImageProducer implements ImageProducer {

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

    @Override
    public void addConsumer(ImageConsumer aImageConsumer) {
      // The image is produced synchronously on the calling thread, inside addConsumer.
      consumer = aImageConsumer;
      produceImage();
    }

    @Override
    public boolean isConsumer(ImageConsumer aImageConsumer) {
      return aImageConsumer == consumer;
    }

    @Override
    public void removeConsumer(ImageConsumer aImageConsumer) {
      if (aImageConsumer == consumer)
        consumer = null;
    }

    @Override
    public void startProduction(ImageConsumer aImageConsumer) {
      addConsumer(aImageConsumer);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer aImageConsumer) {
      // Rows are always sent top-down, so a resend just produces the whole image again.
      addConsumer(aImageConsumer);
    }


    private void produceImage() {
      // removeConsumer can clear the consumer while rows are being sent. The catch below then ends
      // production without an error.
      try {
        consumer.setDimensions(imageWidth, imageHeight);
        consumer.setColorModel(colorModel);
        consumer.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
        int offset;
        // One row buffer is reused for every row. setPixels gets offset 0 and scansize imageWidth.
        int[] pixelRow = new int[imageWidth];
        for (int y = 0; y < imageHeight; y++) {
          offset = (imageY + y) * fWidth + imageX;
          for (int x = 0; x < imageWidth; x++) {
            // Masking reads the shorts as unsigned 0..65535, so (short) -1 becomes 65535.
            pixelRow[x] = pixels[offset++] & 0xffff;
          }
          // y is relative to the requested region, while offset addresses the full tile.
          consumer.setPixels(0, y, imageWidth, 1, colorModel, pixelRow, 0, imageWidth);
        }
        consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
      }
      catch (NullPointerException e) {
        // the consumer is null
        return;
      }
    }

  }
}
