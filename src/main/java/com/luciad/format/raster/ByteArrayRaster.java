package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * This class represents a RasterData with raster pixels encoded in a byte array. The value of the
 * pixel at (x, y) is based on the following formula: value = pixelData[x + width * y]
 */
public class ByteArrayRaster implements RasterData {

  /**
   * Pixels are one byte each in row-major order with a row length of fWidth. The array reference
   * is kept as given, so later writes to it show up in this raster.
   */
  private byte[] pixelData;
  private int fWidth;
  private int fHeight;
  private int sourceX;
  private int sourceY;
  private ColorModel fColorModel;

  /**
   * Constructs a new RasterData as a wrapper around the given byte array. The pixels in the byte
   * array are related as described in the above formula. No ColorModel will be used in this
   * raster. To use a specific ColorModel, use one of the other constructors.
   *
   * @param pixelData The one dimensional byte array pixelData, which is mapped to two dimensional
   *                  raster data using the formula given above.
   * @param width     the width of the raster; also used as the x offset.
   * @param height    the height of the raster; also used as the y offset.
   */
  public ByteArrayRaster(byte[] pixelData, int width, int height) {
    this(pixelData, width, height, null);
  }

  /**
   * Constructs a new RasterData as a wrapper around the given byte array. The pixels in the byte
   * array are related as described in the above formula. The provided ColorModel will be
   * used to interpret the pixel bits.
   *
   * @param pixelData  The one dimensional byte array pixelData, which is mapped to two dimensional
   *                   raster data using the formula given above.
   * @param width      the width of the raster; also used as the x offset.
   * @param height     the height of the raster; also used as the y offset.
   * @param colorModel the ColorModel used to obtain the specific value from the pixel bits. The
   *                   given ColorModel will be used in the creation of the image.
   */
  public ByteArrayRaster(byte[] pixelData, int width, int height, ColorModel colorModel) {
    // Width and height double as the offsets reported by getOffsetX and getOffsetY, so a 256 x 128
    // raster built this way reports offset (256, 128).
    this(pixelData, width, height, width, height, colorModel);
  }

  /**
   * Constructs a new RasterData as a wrapper around the given byte array, with the given offsets.
   *
   * @param pixelData The one dimensional byte array pixelData, which is mapped to two dimensional
   *                  raster data using the formula given above.
   * @param width     the width of the raster
   * @param height    the height of the raster
   * @param sourceX   the value returned by {@link #getOffsetX()}.
   * @param sourceY   the value returned by {@link #getOffsetY()}.
   */
  public ByteArrayRaster(byte[] pixelData, int width, int height, int sourceX, int sourceY) {
    this(pixelData, width, height, sourceX, sourceY, null);
  }

  /**
   * Constructs a new RasterData as a wrapper around the given byte array, with the given offsets.
   *
   * @param pixelData  The one dimensional byte array pixelData, which is mapped to two dimensional
   *                   raster data using the formula given above.
   * @param width      the width of the raster
   * @param height     the height of the raster
   * @param sourceX    the value returned by {@link #getOffsetX()}.
   * @param sourceY    the value returned by {@link #getOffsetY()}.
   * @param colorModel the ColorModel used to obtain the specific value from the pixel bits. The
   *                   given ColorModel will be used in the creation of the image.
   */
  public ByteArrayRaster(byte[] pixelData, int width, int height, int sourceX, int sourceY, ColorModel colorModel) {
    this.pixelData = pixelData;
    this.fWidth = width;
    this.fHeight = height;
    this.sourceX = sourceX;
    this.sourceY = sourceY;
    this.fColorModel = colorModel;
  }

  @Override
  public int getType() {
    return 0;
  }

  @Override
  public int getPixelSize() {
    // Fixed at 8 because every pixel occupies exactly one byte of pixelData.
    return 8;
  }

  @Override
  public int getWidth() {
    return fWidth;
  }

  @Override
  public int getHeight() {
    return fHeight;
  }

  @Override
  public int getOffsetX() {
    return sourceX;
  }

  @Override
  public int getOffsetY() {
    return sourceY;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public boolean isAllDefault() {
    // Always false; the pixel contents are never inspected for default values.
    return false;
  }

  /**
   * The value of the pixel is based on the following formula:
   * <p/>
   * value = pixelData[x + width * y]
   *
   * @param x The x coordinate of the pixel where the data now has to be retrieved.
   * @param y The y coordinate of the pixel where the data now has to be retrieved.
   *
   * @return The byte value of the pixel.
   */
  @Override
  public int retrieveValue(int x, int y) {
    // Java bytes are signed, so stored values 128..255 come back as -128..-1. For example, (3, 2)
    // in a raster of width 10 reads index 23. There is no bounds check per axis: an x of fWidth or
    // more reads from the next row, and only indices outside the array throw.
    return pixelData[x + fWidth * y];
  }

  @Override
  public Image createImage() {
    return this.createImage(fColorModel);
  }

  @Override
  public Image createImage(ColorModel colorModel) {
    // The whole raster, starting at array index 0.
    return this.createImage(0, 0, getWidth(), getHeight(), colorModel);
  }

  @Override
  public Image createImage(int tx, int ty, int tWidth, int tHeight) {
    return this.createImage(tx, ty, tWidth, tHeight, fColorModel);
  }

  @Override
  public Image createImage(int tx, int ty, int tWidth, int tHeight, ColorModel colorModel) {
    // The region starts at array index tx + ty * fWidth and steps fWidth per row. For example, (4,
    // 2) in a raster of width 100 starts at index 204. tx and ty are relative to the array; the
    // offsets from getOffsetX and getOffsetY are not added.
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(tWidth, tHeight, colorModel, pixelData, tx + ty * fWidth, fWidth));
  }
}
