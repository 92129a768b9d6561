package com.luciad.format.raster;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * <p>
 * Implementation of the {@link ILcdColorModelFactory} interface, which
 * creates an {@link IndexColorModel} that implements a gradient color map
 * between a first and a last color.
 * <p/>
 * By default, the <code>TLcdGradientIndexColorModelFactory</code> creates
 * an <code>IndexColorModel</code> that implements a simple gray scale from
 * black to white with 8 bits per sample and a transparent index of -1.
 * <p/>
 * Use the accessor methods to configure the <code>TLcdGradientIndexColorModelFactory</code>
 * to construct a different gradient image color model.
 * <p/>
 * The following list tabulates the meaning of each accessor method:
 * <ul>
 * <li>{@link #setBits setBits}/{@link #getBits getBits} -
 * Specifies the number of bits per sample of the IndexColorModel to be created.</li>
 * <li>{@link #setSize setSize}/{@link #getSize getSize} -
 * Specifies the size of the IndexColorModel to be created.</li>
 * <li>{@link #setFirstColor setFirstColor}/{@link #getFirstColor getFirstColor} -
 * Specifies the first color in the gradient color map of the IndexColorModel to be created.
 * The alpha channel of this color specifies how opaque or transparent the color is.
 * A value of 255 makes the color completely opaque, and a value of 0 completely transparent.</li>
 * <li>{@link #setLastColor setLastColor}/{@link #getLastColor getLastColor} -
 * Specifies the last color in the gradient color map of the IndexColorModel to be created.
 * The alpha channel of this color specifies how opaque or transparent the color is.
 * A value of 255 makes the color completely opaque, and a value of 0 completely transparent.</li>
 * <li>{@link #setTransparentIndex setTransparentIndex}/{@link #getTransparentIndex getTransparentIndex} -
 * Specifies the index that is fully transparent in the IndexColorModel to be created.
 * If you specify -1 as the transparent index, the only transparency you get is by setting
 * an alpha channel smaller than 255 on <code>firstColor</code> and <code>lastColor</code>.</li>
 * </ul>
 * </p>
 */
public class TLcdGradientIndexColorModelFactory implements ILcdColorModelFactory {

  /**
   * The defaults give a 256-entry gray ramp from opaque black to opaque white with no transparent
   * index.
   */
  private int bits = 8;
  private int size = 256;
  private Color firstColor = Color.black;
  private Color lastColor = Color.white;
  private int transparentIndex = -1;

  /**
   * Sets the number of bits per sample of the color model.
   *
   * @param aBits the number of bits per sample.
   */
  public void setBits(int aBits) {
    bits = aBits;
  }

  /**
   * Returns the number of bits per sample of the color model.
   *
   * @return the number of bits per sample of the color model.
   */
  public int getBits() {
    return bits;
  }

  /**
   * Sets the size of the color model.
   *
   * @param aSize the size of the color model
   */
  public void setSize(int aSize) {
    size = aSize;
  }

  /**
   * Returns the size of the color model.
   *
   * @return the size of the color model.
   */
  public int getSize() {
    return size;
  }

  /**
   * Sets the first color of this gradient color model factory. The alpha
   * channel of this color specifies how opaque or transparent the color is.
   * A value of 255 makes the color completely opaque, and a value of
   * 0 completely transparent.
   *
   * @param aFirstColor the first color.
   * @see #getFirstColor()
   * @see #getLastColor()
   * @see #setLastColor(Color)
   */
  public void setFirstColor(Color aFirstColor) {
    firstColor = aFirstColor;
  }

  /**
   * Returns the first color of this gradient color model factory. The alpha
   * channel of this color specifies how opaque or transparent the color is.
   * A value of 255 makes the color completely opaque, and a value of
   * 0 completely transparent.
   *
   * @return the first color.
   * @see #setFirstColor(Color)
   * @see #getLastColor()
   * @see #setLastColor(Color)
   */
  public Color getFirstColor() {
    return firstColor;
  }

  /**
   * Sets the last color of this gradient color model factory. The alpha channel
   * of this color specifies how opaque or transparent the color is.
   * A value of 255 makes the color completely opaque, and a value of
   * 0 completely transparent.
   *
   * @param aLastColor the last color.
   * @see #getFirstColor()
   * @see #setFirstColor(Color)
   * @see #getLastColor()
   */
  public void setLastColor(Color aLastColor) {
    lastColor = aLastColor;
  }

  /**
   * Returns the last color of this gradient color model factory.
   * The alpha channel of this color specifies how opaque or transparent the color is.
   * A value of 255 makes the color completely opaque, and a value of
   * 0 completely transparent.
   *
   * @return the last color.
   * @see #getFirstColor()
   * @see #setFirstColor(Color)
   * @see #setLastColor(Color)
   */
  public Color getLastColor() {
    return lastColor;
  }

  /**
   * Sets the index that is fully transparent. If you specify the
   * transparent index -1, the only transparency you get is by
   * setting an alpha channel smaller than 255 on <code>firstColor</code> and
   * <code>lastColor</code>.
   *
   * @param aTransparentIndex the transparent index, or -1 if any transparency
   *                          comes from <code>firstColor</code> and <code>lastColor</code>.
   * @see #getTransparentIndex()
   * @see #setFirstColor(Color)
   * @see #getLastColor()
   */
  public void setTransparentIndex(int aTransparentIndex) {
    transparentIndex = aTransparentIndex;
  }

  /**
   * Returns the index that is fully transparent. If you specify the
   * transparent index -1, the only transparency you get is by
   * setting an alpha channel smaller than 255 on <code>firstColor</code> and
   * <code>lastColor</code>.
   *
   * @return the transparent index, or -1 if any transparency
   * comes from <code>firstColor</code> and <code>lastColor</code>.
   * @see #setTransparentIndex(int)
   * @see #setFirstColor(Color)
   * @see #getLastColor()
   */
  public int getTransparentIndex() {
    return transparentIndex;
  }

  @Override
  public ColorModel createColorModel() {
    byte[] red = new byte[size];
    byte[] green = new byte[size];
    byte[] blue = new byte[size];
    byte[] alpha = new byte[size];

    // The ramp fills the entries a pixel of the given bits can index, up to size: 0 to 255 with
    // the defaults. A last_index of 0 makes the division give NaN.
    int last_index = Math.min(size, 1 << bits) - 1;
    for (int index = 0; index <= last_index; index++) {
      // Linear interpolation with rounding; for example, index 128 of 255 from black to white
      // gives 128.5 rounded down to 128.
      double f2 = ((double) index) / last_index;
      double f1 = 1.0 - f2;
      red[index] = (byte) (f1 * firstColor.getRed() + f2 * lastColor.getRed() + 0.5);
      green[index] = (byte) (f1 * firstColor.getGreen() + f2 * lastColor.getGreen() + 0.5);
      blue[index] = (byte) (f1 * firstColor.getBlue() + f2 * lastColor.getBlue() + 0.5);
      alpha[index] = (byte) (f1 * firstColor.getAlpha() + f2 * lastColor.getAlpha() + 0.5);
    }

    // An explicit transparent index takes priority; without one, the alpha array is only used when
    // either end color is not fully opaque.
    return transparentIndex != -1 ?
           new IndexColorModel(bits, size, red, green, blue, transparentIndex) :
           firstColor.getAlpha() == 255 && lastColor.getAlpha() == 255 ?
           new IndexColorModel(bits, size, red, green, blue) :
           new IndexColorModel(bits, size, red, green, blue, alpha);
  }

  /**
   * Loads the properties of this TLcdGradientIndexColorModelFactory from the
   * given properties.
   *
   * @param aProperties the generic properties.
   * @param aPrefix     prefix to be applied for every property to be loaded from
   *                    the generic properties.
   * @param aSuffix     suffix to be applied for every property to be loaded from
   *                    the generic properties.
   *
   * @throws IllegalArgumentException when one of the properties to be found is
   *                                  not in proper form, e.g. a number format.
   */
  @Override
  public void loadProperties(Properties aProperties, String aPrefix, String aSuffix)
      throws IllegalArgumentException {
    // Initialized so that it can be reported in the exception message.
    String property_name = null;
    try {
      // Keys have the form prefix + class name + "." + property + suffix, e.g.
      // "TLcdGradientIndexColorModelFactory.bits" with empty prefix and suffix.
      String prefix = aPrefix + "TLcdGradientIndexColorModelFactory.";
      String property_value;

      // Load the bits.
      property_name = prefix + "bits" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      // Missing properties keep their current values.
      if (property_value != null) {
        bits = Integer.valueOf(property_value);
      }

      // Load the size.
      property_name = prefix + "size" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        size = Integer.valueOf(property_value);
      }
      // Load the colors.
      property_name = prefix + "firstColor" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        // The value is decoded as a long so that ARGB colors such as 0xFF000000, which overflow
        // int, are accepted. Its low 32 bits are then used with alpha.
        firstColor = new Color(Long.decode(property_value).intValue(), true);
      }
      property_name = prefix + "lastColor" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        lastColor = new Color(Long.decode(property_value).intValue(), true);
      }

      // Load the transparent index.
      property_name = prefix + "transparentIndex" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value != null) {
        transparentIndex = Integer.valueOf(property_value);
      }
    } catch (NumberFormatException ex) {
      // Properties read before the bad one are already applied.
      throw new IllegalArgumentException("Incorrect value for property [" + property_name + "]", ex);
    }
  }
}
