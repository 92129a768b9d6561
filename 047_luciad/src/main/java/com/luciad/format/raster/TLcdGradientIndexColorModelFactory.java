package com.luciad.format.raster;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * The gradient color model factory provides a convenient way to create color models
 * of various data sizes and sizes where the color components are interpolated linearly
 * between two user-specified colors.
 */
public class TLcdGradientIndexColorModelFactory
    implements ColorModelFactory {

  private int bits;
  private int size;
  private Color firstColor;
  private Color lastColor;
  private int transparentIndex;

  /**
   * Initializes a <c>TLcdGradientIndexColorModelFactory</c> that produces an
   * 8-bit gradient color model from black to white.
   */
  public TLcdGradientIndexColorModelFactory() {
    bits = 8;
    size = 256;
    firstColor = Color.black;
    lastColor = Color.white;
    transparentIndex = -1;
  }

  /**
   * Sets the bitsize of the pixel values for which the color model will be used.
   * @param aBits the bitsize of the pixel values for which the color model will be used
   */
  public void setBits(int aBits) {
    bits = aBits;
  }

  /**
   * Returns the bitsize of the pixel values for which the color model will be used.
   * @return the bitsize of the pixel values for which the color model will be used
   */
  public int getBits() {
    return bits;
  }

  /**
   * Sets the number of entries in the color model.
   * @param aSize the number of entries in the color model
   */
  public void setSize(int aSize) {
    size = aSize;
  }

  /**
   * Returns the number of entries in the color model.
   * @return the number of entries in the color model
   */
  public int getSize() {
    return size;
  }

  /**
   * Sets the first color to use in the gradient. The second color can be set using
   * the {@link #setLastColor setLastColor} method.
   *
   * @param aFirstColor the first color to use in the gradient
   */
  public void setFirstColor(Color aFirstColor) {
    firstColor = aFirstColor;
  }

  /**
   * Returns the first color to use in the gradient.
   * @return the first color to use in the gradient
   */
  public Color getFirstColor() {
    return firstColor;
  }

  /**
   * Sets the last color to use in the gradient.  The first color can be set using
   * the {@link #setFirstColor setFirstColor} method.
   *
   * @param aLastColor the last color to use in the gradient
   */
  public void setLastColor(Color aLastColor) {
    lastColor = aLastColor;
  }

  /**
   * Returns the last color to use in the gradient.
   * @return the last color to use in the gradient
   */
  public Color getLastColor() {
    return lastColor;
  }

  /**
   * Sets the transparent color index in the gradient.
   *
   * @param aTransparentIndex the transparent color index in the gradient
   */
  public void setTransparentIndex(int aTransparentIndex) {
    transparentIndex = aTransparentIndex;
  }

  /**
   * Returns the transparent color index.
   * @return the transparent color index
   */
  public int getTransparentIndex() {
    return transparentIndex;
  }

  /**
   * Returns the created color model.
   *
   * @return A color model for a raster based on the set options.
   */
  @Override
  public ColorModel createColorModel() {
    byte[] reds = new byte[size];
    byte[] greens = new byte[size];
    byte[] blues = new byte[size];
    byte[] alphas = new byte[size];
    // count is the highest pixel value for the bit size within the arrays, e.g. 8 bits and size
    // 256 give 255.
    int count = Math.min(size, 1 << bits) - 1;
    for (int i = 0; i <= count; ++i) {
      // Linear weight from 0 at index 0 to 1 at index count; the 0.5 rounds to nearest before the
      // byte cast. With bits = 0, count is 0 and this divides 0 by 0, giving NaN.
      double r = (double) i / (double) count;
      double _r = 1.0 - r;
      reds[i] = (byte) (_r * firstColor.getRed() + r * lastColor.getRed() + 0.5);
      greens[i] = (byte) (_r * firstColor.getGreen() + r * lastColor.getGreen() + 0.5);
      blues[i] = (byte) (_r * firstColor.getBlue() + r * lastColor.getBlue() + 0.5);
      alphas[i] = (byte) (_r * firstColor.getAlpha() + r * lastColor.getAlpha() + 0.5);
    }
    // A transparent index takes precedence over alpha; alphas are used only when no index is set
    // and either end color is not fully opaque.
    return transparentIndex != -1 ?
           new IndexColorModel(bits, size, reds, greens, blues, transparentIndex) :
           firstColor.getAlpha() == 255 && lastColor.getAlpha() == 255 ?
           new IndexColorModel(bits, size, reds, greens, blues) :
           new IndexColorModel(bits, size, reds, greens, blues, alphas);
  }

  /**
   * Loads the properties of this <c>TLcdGradientIndexColorModelFactory</c> from the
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
      // Keys take the form prefix + "TLcdGradientIndexColorModelFactory." + name + suffix, and
      // absent keys leave the current value unchanged.
      String prefix = aPrefix + "TLcdGradientIndexColorModelFactory.";
      key = prefix + "bits" + aSuffix;
      String value = aProperties.getProperty(key);
      if (value != null) {
        bits = Integer.parseInt(value);
      }
      key = prefix + "size" + aSuffix;
      value = aProperties.getProperty(key);
      if (value != null) {
        size = Integer.parseInt(value);
      }
      key = prefix + "firstColor" + aSuffix;
      value = aProperties.getProperty(key);
      if (value != null) {
        // Long.decode accepts hex such as "0x80FF0000" beyond the int range; intValue keeps the
        // low 32 bits as ARGB, with alpha honoured.
        firstColor = new Color(Long.decode(value).intValue(), true);
      }
      key = prefix + "lastColor" + aSuffix;
      value = aProperties.getProperty(key);
      if (value != null) {
        lastColor = new Color(Long.decode(value).intValue(), true);
      }
      key = prefix + "transparentIndex" + aSuffix;
      value = aProperties.getProperty(key);
      if (value != null) {
        transparentIndex = Integer.parseInt(value);
      }
    } catch (NumberFormatException e) {
      // key still holds the property being parsed, so the message names the bad value. Values
      // parsed before it stay applied.
      throw new IllegalArgumentException(
          "Incorrect value for property [" + key + "]", e
      );
    }
  }
}
