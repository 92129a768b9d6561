/*
 * Answers every ILcdTile query with constants: a one-by-one size, a pixel type derived from the
 * bit count, no colour model, and the same default value for every offset and band. Images are
 * built on demand by filling an int array of the requested size with that value and handing it to
 * a MemoryImageSource; the two shorter createImage overloads funnel into the five-argument one.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdTile;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Arrays;

/**
 * A tile that holds no data: every pixel has the default value. It stands in for tiles that are
 * missing or not loaded; painters recognise it and skip it. The tile is one pixel wide and high
 * (its value repeats over whatever area it covers); subclasses may report another size.
 */
public class TLinEmptyTile implements ILcdTile {

  /**
   * Bits per pixel as given; only getType interprets it.
   */
  private final int pixelSize;
  private final int defaultValue;

  /**
   * Creates an empty tile of 32-bit pixels with default value 0.
   */
  public TLinEmptyTile() {
    this(32, 0);
  }

  /**
   * Creates an empty tile.
   *
   * @param aPixelSize    the number of bits per pixel.
   * @param aDefaultValue the value of every pixel.
   */
  public TLinEmptyTile(int aPixelSize, int aDefaultValue) {
    pixelSize = aPixelSize;
    defaultValue = aDefaultValue;
  }

  @Override
  public int getWidth() {
    return 1;
  }

  @Override
  public int getHeight() {
    return 1;
  }

  /**
   * Returns the type of the pixel values, as the array tiles do: 0 for bytes (up to 8 bits), 1
   * for shorts (up to 16 bits), 2 for ints.
   */
  @Override
  public int getType() {
    // For example 8 bits give 0, 12 give 1, and 24 or 32 give 2.
    return pixelSize <= 8 ? 0 : pixelSize <= 16 ? 1 : 2;
  }

  @Override
  public int getPixelSize() {
    return pixelSize;
  }

  /**
   * The tile has no colour model of its own: the colour model of its raster applies, as for
   * array tiles created without one.
   */
  @Override
  public ColorModel getColorModel() {
    return null;
  }

  @Override
  public boolean isAllDefault() {
    return true;
  }

  @Override
  public int retrieveValue(int aPixelOffset, int aBand) {
    // Offset and band are not checked, so any position, even one outside the tile, returns the
    // default.
    return defaultValue;
  }

  @Override
  public Image createImage() {
    return createImage(0, 0, getWidth(), getHeight());
  }

  @Override
  public Image createImage(int aMinI, int aMinJ, int aDI, int aDJ) {
    return createImage(aMinI, aMinJ, aDI, aDJ, null);
  }

  /**
   * Creates an image of the given size in which every pixel has the default value.
   *
   * @param aDefCM the colour model of the image; without one, the default value is read as an
   *               ARGB colour.
   */
  @Override
  public Image createImage(int aMinI, int aMinJ, int aDI, int aDJ, ColorModel aDefCM) {
    // With the RGB default model a default value of 0 has alpha 0, so the image is fully
    // transparent.
    ColorModel colorModel = aDefCM != null ? aDefCM : ColorModel.getRGBdefault();
    int[] pixels = new int[aDI * aDJ];
    Arrays.fill(pixels, defaultValue);
    // Offset 0 and scanline length aDI lay the array out row by row.
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(aDI, aDJ, colorModel, pixels, 0, aDI));
  }
}
