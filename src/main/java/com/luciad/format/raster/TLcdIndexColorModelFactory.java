/*
 * Builds an IndexColorModel from a color table, a bit depth and a transparent index, which are set
 * through setters or read from Properties. loadProperties fills the same fields the setters
 * change, and createColorModel reads them as they stand when it is called. All color entries are
 * 0xaarrggbb ints, and the data type of the model follows the bit depth.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * <P>A factory for IndexColorModel objects.
 * <P>If no properties are used for making this color model, the default content is:</P>
 * <UL>
 * <LI>transparent index: -1 (no transparent color)
 * <LI>color[i] = 0, for i = 0 -> 255.
 * <LI>bits: 8
 * </UL>
 * <P>Note: this class is not synchronized.</P>
 */
public class TLcdIndexColorModelFactory implements ILcdColorModelFactory {

  private int  bits = 8;
  private int  transparentIndex = -1;
  /**
   * Replaced, not resized, by setSize and by a size property, so earlier entries are lost.
   */
  private int[] colors = new int[256];

  /**
   * Constructs a new TLcdIndexColorModelFactory.
   */
  public TLcdIndexColorModelFactory() {
  }

  /**
   * Sets the number of bits per pixel.
   * @param aBits the number of bits per pixel.
   */
  public void setBits(int aBits) {
    bits = aBits;
  }

  /**
   * Returns the number of bits per pixel.
   * @return the number of bits per pixel.
   */
  public int getBits() {
    return bits;
  }

  /**
   * Sets the size of the color map.
   * <br>Note: this clears the previous color map entries!
   * @param aSize the size of the color map.
   */
  public void setSize(int aSize) {
    colors = new int[aSize];
  }

  /**
   * Returns the size of the color map.
   * @return the size of the color map.
   */
  public int getSize() {
    return colors.length;
  }

  /**
   * Set one color table entry. Each entry has the format 0xaarrggbb.
   * @param aIndex color table index.
   * @param aColor the color
   */
  public void setColor(int aIndex, int aColor) {
    // aIndex must lie within the current size, or array indexing throws.
    colors[aIndex] = aColor;
  }

  /**
   * Get one color table entry. Each entry has the format 0xaarrggbb.
   * @param aIndex the index.
   * @return the color.
   */
  public int getColor(int aIndex) {
    return colors[aIndex];
  }

  // Implementation of ILcdColorModelFactory.

  /**
   * Create the IndexColorModel.
   */
  @Override
  public ColorModel createColorModel() {
    boolean has_alpha = false;
    for (int index = 0; index < colors.length; index++) {
      has_alpha |= (colors[index] & ~0xffffff) != 255;
    }

    // Bit depths up to 8 use a byte transfer type, and larger depths use unsigned short.
    return new IndexColorModel(bits, colors.length, colors, 0, has_alpha, transparentIndex,
                               bits <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
  }

  /**
   * Loads the properties into our context.
   * @param aProperties the properties load from.
   * @param aPrefix the prefix for the parser.
   * @param aSuffix the suffix for the parser.
   * @exception IllegalArgumentException in case one of the properties has an illegal value.
   */
  @Override
  public void loadProperties(Properties aProperties,
                             String aPrefix, String aSuffix)
      throws IllegalArgumentException {
    String property_name = null;
    try {
      // Keys look like prefix + "TLcdIndexColorModelFactory." + name + suffix; with prefix "my."
      // and an empty suffix, entry 3 is read from "my.TLcdIndexColorModelFactory.color.3".
      String prefix = aPrefix + "TLcdIndexColorModelFactory" + ".";
      property_name = prefix + "bits" + aSuffix;
      String property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        bits = Integer.valueOf(property_value);
      }
      // Size is read before the colors so that the new table length decides which color keys are
      // looked up.
      property_name = prefix + "size" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        colors = new int[Integer.valueOf(property_value)];
      }
      for (int index = 0; index < colors.length; index++) {
        property_name = prefix + "color." + index + aSuffix;
        property_value = aProperties.getProperty(property_name);
        if (property_value != null) {
          // Long.decode accepts hex forms, including values above the int range such as
          // 0xFF00FF00, and intValue keeps their low 32 bits as the ARGB pattern.
          colors[index] = Long.decode(property_value).intValue();
        }
      }

      property_name = prefix + "transparentIndex" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        transparentIndex = Integer.valueOf(property_value);
      }
    }
    catch (NumberFormatException e) {
      // property_name holds the key being parsed, so the message names the faulty property. Values
      // read before the failure stay applied.
      throw new IllegalArgumentException(
          "Incorrect value for property [" + property_name + "]", e);
    }
  }
}
