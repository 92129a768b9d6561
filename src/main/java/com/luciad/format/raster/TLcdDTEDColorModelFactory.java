package com.luciad.format.raster;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * Factory class for creation of elevation color models used to display DTED data.
 * <p>
 * The DTED raster data is displayed as a single band image by associating a color with
 * a specific height level.
 * <p>
 * The levels are ordered from lowest to highest, and the color information can be
 * either exact or inexact with the following interpretation:
 * <ul>
 *   <li>Exact color information consists of as many color values as levels. The i-th color value is
 *       associated with the i-th level, and colors are interpolated between levels.
 *   <li>Inexact color information consists of one color more than levels. The i-th color value is
 *       used for the interval between the (i-1)-th and the i-th level.
 * </ul>
 *
 * @see #setLevels(double [])
 * @see #setColors(Color [])
 */
public class TLcdDTEDColorModelFactory implements ILcdColorModelFactory {

  /**
   * The color-map entry for this raw value becomes the transparent pixel, at index 32769 (-32767 &
   * 0xFFFF).
   */
  private static final int UNKNOWN_ELEVATION = -32767;

  private static final int COLOR_BITS = 16;
  /**
   * One color-map entry for each 16-bit elevation value, 65536 in all.
   */
  private static final int MAP_SIZE = 1 << COLOR_BITS; // 2^COLOR_BITS;

  // Define default elevation color scheme.
  // The first level is arbitrarily set at -15 km. (Marianas Trench: -11 km)
  private static final double[] DEFAULT_LEVELS = {-15000,
                                                  -1000,
                                                  -100,
                                                  0,
                                                  0.1,
                                                  100,
                                                  200,
                                                  300,
                                                  400,
                                                  500,
                                                  600,
                                                  700,
                                                  800,
                                                  900,
                                                  1100,
                                                  1300,
                                                  1500,
                                                  2000,
                                                  2500,
                                                  3000,
                                                  3500};
  /**
   * 21 levels and 21 colors, so the defaults build an interpolated model. The 0 and 0.1 pair gives
   * an elevation of exactly 0 the fourth color, while 1 m already lies in the span from 0.1 to 100
   * and starts near the fifth.
   */
  private static final Color[] DEFAULT_COLORS = {new Color(0x0E1122),
                                                 new Color(0x5BA2D8),
                                                 new Color(0x7EBFF0),
                                                 new Color(0xBFEAFE),
                                                 new Color(0x9BD090),
                                                 new Color(0x84BF78),
                                                 new Color(0x9DC67B),
                                                 new Color(0xB7CC82),
                                                 new Color(0xCED796),
                                                 new Color(0xE0E49E),
                                                 new Color(0xEFE9A8),
                                                 new Color(0xE8DE9F),
                                                 new Color(0xDED38D),
                                                 new Color(0xD3C688),
                                                 new Color(0xCAB46E),
                                                 new Color(0xC3A158),
                                                 new Color(0xB99247),
                                                 new Color(0xAA8042),
                                                 new Color(0xAC946B),
                                                 new Color(0xBAA787),
                                                 new Color(0xF5ECDA)};

  /**
   * This initializer runs before the static block below, so the instance exists when its defaults
   * are set.
   */
  private static TLcdDTEDColorModelFactory sharedInstance = new TLcdDTEDColorModelFactory();

  static {
    sharedInstance.setLevels(DEFAULT_LEVELS);
    sharedInstance.setColors(DEFAULT_COLORS);
  }

  private double[] levels;
  private Color[] colors;

  /**
   * Sets the shared instance of the DTED color model factory.
   * @param aSharedInstance The color model factory used to create color models when decoding DTED.
   */
  public static void setSharedInstance(TLcdDTEDColorModelFactory aSharedInstance) {
    // No copy or null check: getSharedInstance returns whatever was last set here.
    sharedInstance = aSharedInstance;
  }

  /**
   * Returns the current (shared) instance of the DTED color model factory.
   */
  public static TLcdDTEDColorModelFactory getSharedInstance() {
    return sharedInstance;
  }

  public int getLevelCount() {
    return levels.length;
  }

  /**
   * The caller's array is stored as is, so later edits to it change color models built afterwards.
   * getLevels hands out this same array.
   */
  public void setLevels(double[] aLevels) {
    levels = aLevels;
  }

  public double[] getLevels() {
    return levels;
  }

  public double getLevel(int aIndex) {
    return levels[aIndex];
  }

  /**
   * Stored as is, like the levels.
   */
  public void setColors(Color[] aColors) {
    colors = aColors;
  }

  public Color[] getColors() {
    return colors;
  }

  public Color getColor(int aIndex) {
    return colors[aIndex];
  }

  /**
   * Creates an IndexedColorModel for interpreting raw elevation values, used for
   * display of elevation data.
   * The following parameters must be set using setter methods prior to calling this method:
   * <ul>
   *   <li>levels</li>
   *   <li>colors</li>
   *</ul>
   * @return A color model that will map elevation values to color indices. Each index consists of a
   *         RGB value (opaque color).
   */
  @Override
  public ColorModel createColorModel() {
    // A new instance has null levels and colors until the setters or loadProperties supply them.
    return buildColorModel(levels, colors);
  }

  /**
   * @param aLevels Levels specification of all elevation colors.
   * @param aColors Color specification of all elevation colors.
   * @return IndexColorModel for mapping elevation data to color indices.
   */
  private static ColorModel buildColorModel(double[] aLevels, Color[] aColors) {
    // The counts choose the mode. One more color than levels gives stepped colors, equal counts
    // give interpolated colors, and any other count is rejected.
    if (aLevels.length == aColors.length - 1) {
      return createSteppedColorModel(aLevels, aColors);
    } else if (aLevels.length == aColors.length) {
      return createInterpolatedColorModel(aLevels, aColors);
    } else {
      throw new IllegalArgumentException("The number of colors is not compatible with the number of levels.");
    }
  }

  /**
   * @return IndexColorModel with stepped colors.
   */
  private static ColorModel createSteppedColorModel(double[] aLevels, Color[] aColors) {
    short elevation;
    byte[] r = new byte[MAP_SIZE];
    byte[] g = new byte[MAP_SIZE];
    byte[] b = new byte[MAP_SIZE];
    int map_index;
    int index = 0;

    // Elevations above levels[index-1], up to and including levels[index],
    // get colors[index].
    for (elevation = Short.MIN_VALUE; elevation < Short.MAX_VALUE; elevation++) {
      // Elevations only rise, so index only moves forward and the table is filled in one pass.
      // Above the last level, index equals aLevels.length and the extra last color is used.
      for (; index < aLevels.length && elevation > aLevels[index]; index++) {
        // do nothing
      }
      // For example, -1 maps to 65535 and 100 maps to 100, matching the unsigned 16-bit raw
      // sample.
      map_index = elevation & 0xFFFF; // unambiguously cast elevation to integer
      r[map_index] = (byte) aColors[index].getRed();
      g[map_index] = (byte) aColors[index].getGreen();
      b[map_index] = (byte) aColors[index].getBlue();
    }
    // The index of the unknown elevation is transparent.
    return new IndexColorModel(COLOR_BITS, MAP_SIZE, r, g, b, UNKNOWN_ELEVATION & 0xFFFF);
  }

  /**
   * @return IndexColorModel with interpolated colors.
   */
  private static ColorModel createInterpolatedColorModel(double[] aLevels, Color[] aColors) {
    int elevation;
    double fraction;
    byte[] r = new byte[MAP_SIZE];
    byte[] g = new byte[MAP_SIZE];
    byte[] b = new byte[MAP_SIZE];
    int map_index;
    int index = 0;

    // Interpolation of color indices
    // from colors[index-1] at levels[index-1] to colors[index] at levels[index]
    for (elevation = Short.MIN_VALUE; elevation <= Short.MAX_VALUE; elevation++) {
      for (; index < aLevels.length && elevation > aLevels[index]; index++) {
        // do nothing
      }
      // unambiguously cast elevation to integer
      map_index = elevation & 0xFFFF;
      // At or below the first level the first color is used; above the last level, the last color.
      if (index == 0) {
        r[map_index] = (byte) aColors[index].getRed();
        g[map_index] = (byte) aColors[index].getGreen();
        b[map_index] = (byte) aColors[index].getBlue();
      } else if (index == aLevels.length) {
        r[map_index] = (byte) aColors[index - 1].getRed();
        g[map_index] = (byte) aColors[index - 1].getGreen();
        b[map_index] = (byte) aColors[index - 1].getBlue();
      } else {
        // linear interpolation between colors[index-1] and colors[index]
        fraction = (elevation - aLevels[index - 1]) / (aLevels[index] - aLevels[index - 1]);
        // Adding 0.5 rounds to nearest before truncation. Values above 127 become negative bytes,
        // which IndexColorModel reads as unsigned.
        r[map_index] = (byte) (((1.0 - fraction) * aColors[index - 1].getRed() + fraction * aColors[index].getRed()) + 0.5);
        g[map_index] = (byte) (((1.0 - fraction) * aColors[index - 1].getGreen() + fraction * aColors[index].getGreen()) + 0.5);
        b[map_index] = (byte) (((1.0 - fraction) * aColors[index - 1].getBlue() + fraction * aColors[index].getBlue()) + 0.5);
      }
    }
    // The index of the unknown elevation is transparent.
    return new IndexColorModel(COLOR_BITS, MAP_SIZE, r, g, b, UNKNOWN_ELEVATION & 0xFFFF);
  }

  /**
   * Sets the levels and colors of this elevation color model based on the
   * properties passed through the parameter <code>aProperties</code>.
   * The keys, each starting with <code>aPrefix + "TLcdDTEDColorModelFactory."</code>
   * and ending with <code>aSuffix</code>, are:
   * <ul>
   *   <li><code>levelCount</code> = <i>integer</i>
   *   <li><code>level.0</code> = <i>double</i>, <code>level.1</code> = <i>double</i>, ..
   *   <li><code>color.0</code> = <i>integer</i>, <code>color.1</code> = <i>integer</i>, ..
   *</ul>
   */
  @Override
  public void loadProperties(Properties aProperties,
                             String aPrefix,
                             String aSuffix)
      throws IllegalArgumentException {
    String property_name = null;
    String property_value = null;
    try {
      String prefix = aPrefix + "TLcdDTEDColorModelFactory.";
      property_name = prefix + "levelCount" + aSuffix;
      property_value = aProperties.getProperty(property_name);
      if (property_value == null) {
        throw new IllegalArgumentException("Missing property [" + property_name + "]");
      }
      // Levels and colors get the same count, so properties always yield an interpolated model.
      int level_count = Integer.valueOf(property_value);
      // The fields are replaced before every entry is read, so a missing or malformed entry leaves
      // partly filled arrays behind.
      levels = new double[level_count];
      colors = new Color[level_count];

      for (int index = 0; index < level_count; index++) {
        property_name = prefix + "level." + index + aSuffix;
        property_value = aProperties.getProperty(property_name);
        if (property_value == null) {
          throw new IllegalArgumentException("Missing property [" + property_name + "]");
        }
        levels[index] = Double.valueOf(property_value);

        property_name = prefix + "color." + index + aSuffix;
        property_value = aProperties.getProperty(property_name);
        if (property_value == null) {
          throw new IllegalArgumentException("Missing property [" + property_name + "]");
        }
        // Long.decode accepts 0x, # or decimal forms. intValue keeps the low 32 bits, so an alpha
        // byte above 0x7F still fits; the color model takes only the red, green and blue parts.
        colors[index] = new Color(Long.decode(property_value).intValue(), true);
      }
    } catch (NumberFormatException ex) {
      throw new IllegalArgumentException("Incorrect value [" + property_value + "]" +
                                         " for property [" + property_name + "]", ex);
    }
  }

  /**
   * Provides the default levels used for elevation color schemes.
   */
  public static double[] getDefaultLevels() {
    // Callers get a copy they may change without touching DEFAULT_LEVELS.
    double[] result = new double[DEFAULT_LEVELS.length];
    System.arraycopy(DEFAULT_LEVELS, 0, result, 0, DEFAULT_LEVELS.length);
    return result;
  }

  /**
   * Provides the default colors used for elevation color schemes.
   */
  public static Color[] getDefaultColors() {
    Color[] result = new Color[DEFAULT_COLORS.length];
    System.arraycopy(DEFAULT_COLORS, 0, result, 0, DEFAULT_COLORS.length);
    return result;
  }
}
