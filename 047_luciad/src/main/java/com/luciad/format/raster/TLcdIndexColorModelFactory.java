package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * The index color model factory provides the most generic way to create index color models
 * of any data size.
 * <p>
 * The color set, the bitsize, and the index of a transparent color can be set using
 * the corresponding methods.
 * </p>
 */
public class TLcdIndexColorModelFactory
    implements ColorModelFactory {

  private int bits;
  private int transparentIndex;
  private int[] colors;

  /**
   * Initializes a <c>TLcdIndexColorModelFactory</c> that produces an
   * 8-bit index color model with 256 colors.
   */
  public TLcdIndexColorModelFactory() {
    bits = 8;
    transparentIndex = -1;
    colors = new int[256];
  }

  /**
   * Sets the output bits to use in the color table.
   *
   * @param aBits the output bits to use in the color table.
   */
  public void setBits(int aBits) {
    bits = aBits;
  }

  /**
   * Gets the output bits to use in the color table.
   * @return the output bits to use in the color table
   */
  public int getBits() {
    return bits;
  }

  /**
   * Sets the number of colors to use in the color table.
   * @param aSize The number of colors to use in the color table.
   */
  public void setSize(int aSize) {
    // Resizing discards every color already set.
    colors = new int[aSize];
  }

  /**
   * Returns the number of colors to use in the color table.
   * @return The number of colors to use in the color table.
   */
  public int getSize() {
    return colors.length;
  }

  /**
   * Sets the color with the given index in the color table.
   * @param aIndex The color index.
   * @param aColor The color information.
   */
  public void setColor(int aIndex, int aColor) {
    colors[aIndex] = aColor;
  }

  /**
   * Returns the color with the given index in the color table.
   * @param aIndex The color index.
   * @return The color information.
   */
  public int getColor(int aIndex) {
    return colors[aIndex];
  }

  /**
   * Returns the created color model.
   * @return a color model for a raster based on the set options
   */
  @Override
  public ColorModel createColorModel() {
    boolean hasAlpha = false;
    for (int i = 0; i < colors.length; ++i) {
      // Any entry whose alpha byte is not 0xff makes the whole model use alpha.
      hasAlpha |= (colors[i] & 0xff000000) != 0xff000000;
    }
    // The color count must fit the bit size, e.g. 8 bits allows at most 256 entries.
    return new IndexColorModel(bits, colors.length, colors, 0, hasAlpha, transparentIndex,
                               bits <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
  }

  /**
   * Loads the properties of this <c>TLcdIndexColorModelFactory</c> from the
   * specified properties collection.
   *
   * @param aProperties a collection of properties.
   * @param aPrefix a prefix for the property keys.
   * @param aSuffix a suffix for the property keys.
   * @exception IllegalArgumentException if the property value is incorrect.
   */
  @Override
  public void loadProperties(Properties aProperties, String aPrefix, String aSuffix) throws IllegalArgumentException {
    String key = null;
    try {
      String prefix = aPrefix + "TLcdIndexColorModelFactory.";
      key = prefix + "bits" + aSuffix;
      String value = aProperties.getProperty(key);
      if (value != null) {
        bits = Integer.parseInt(value);
      }
      key = prefix + "size" + aSuffix;
      value = aProperties.getProperty(key);
      if (value != null) {
        // Size is applied before the color keys, so colors load into the new array and the loop
        // covers exactly size entries.
        colors = new int[Integer.parseInt(value)];
      }
      for (int i = 0; i < colors.length; ++i) {
        key = prefix + "color." + i + aSuffix;
        value = aProperties.getProperty(key);
        if (value != null) {
          // Long.decode accepts values like "0xFF00FF00" that exceed int; intValue keeps the low
          // 32 bits as ARGB.
          colors[i] = Long.decode(value).intValue();
        }
      }
      key = prefix + "transparentIndex" + aSuffix;
      value = aProperties.getProperty(key);
      if (value != null) {
        transparentIndex = Integer.parseInt(value);
      }
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(
          "Incorrect value for property [" + key + "]", e
      );
    }
  }
}
