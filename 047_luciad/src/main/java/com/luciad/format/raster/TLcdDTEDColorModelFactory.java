package com.luciad.format.raster;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.util.Properties;

/**
 * <p>
 * Creates a color model for 16-bit elevation data, as used by {@link TLcdDMEDTileDecoder}.
 * This factory class creates a {@link ColorModel} from a set of reference levels and colors.
 *
 * @see ColorModel
 */
public class TLcdDTEDColorModelFactory implements ColorModelProvider {

    // The NODATA value for DTED files
    private static final int NO_DATA_VALUE = -32767;
    /**
     * One entry per 16-bit value, 65536 in all.
     */
    private static final int COLOR_MODEL_BITS = 16;
    private static final int COLOR_MODEL_SIZE = 1 << COLOR_MODEL_BITS;

    /**
     * 26 levels with 26 colors selects the interpolated model. Levels must ascend for the scans
     * below. At height 0 exactly the fourth color is used, while height 1 already interpolates
     * from the fifth, because it lies above 0.1.
     */
    private static final double[] DEFAULT_LEVELS = {
            -15000,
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
              3500,
              4000,
              4500,
              5000,
              5500,
              6000
    };
    private static final Color[] DEFAULT_COLORS = {
            new Color(0x0E1122),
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
            new Color(0xC9C89C),
            new Color(0xD8CAB1),
            new Color(0xE6DBC5),
            new Color(0xF5ECDA),
            new Color(0xFAF1DF),
            new Color(0xFAFAFA)
    };
    /**
     * Static initializers run in text order, so the default arrays above are already set when the
     * static block runs.
     */
    private static TLcdDTEDColorModelFactory instance = new TLcdDTEDColorModelFactory();

    static {
        // Initialize DTED color model with default values
        instance.setLevels(DEFAULT_LEVELS);
        instance.setColors(DEFAULT_COLORS);
    }

    private double[] levels;
    private Color[] colors;

    /**
     * Sets the instance used by decoders to obtain the DTED color model.
     *
     * @param factory The new DTED color model factory instance.
     */
    public static void setInstance(TLcdDTEDColorModelFactory factory) {
        // Only later getInstance calls see the new factory.
        instance = factory;
    }

    /**
     * Returns the current DTED color model factory instance.
     *
     * @return The current DTED color model factory instance.
     */
    public static TLcdDTEDColorModelFactory getInstance() {
        return instance;
    }

    /**
     * Returns  the number of height levels.
     *
     * @return the number of levels
     */
    public int getLevelCount() {
        return levels.length;
    }

    /**
     * Sets the list of height levels used for creating the color model.
     *
     * @param levels the new height levels
     */
    public void setLevels(double[] levels) {
        // Stored without copying.
        this.levels = levels;
    }

    /**
     * Returns the list of height levels used for creating the color model
     *
     * @return the current height levels.
     */
    public double[] getLevels() {
        return levels;
    }

    /**
     * Returns the height level at the given index.
     *
     * @param index the index, must be in the range {@code [0, getLevelCount() - 1]}.
     * @return the height level at the given index.
     */
    public double getLevel(int index) {
        return levels[index];
    }

    /**
     * Sets the list of colors used for the reference levels.
     * The list must hold either the same amount of items as the list
     * of reference levels (interpolated colors), or one more (stepped colors).
     *
     * @param colors the reference colors
     */
    public void setColors(Color[] colors) {
        // The count rule is only checked when getColorModel is called.
        this.colors = colors;
    }

    /**
     * Returns the list of colors used for the reference levels.
     *
     * @return the current reference colors.
     */
    public Color[] getColors() {
        return colors;
    }

    /**
     * Returns the reference color at the given index.
     *
     * @param index the index, must be a valid index in {@link #getColors()}.
     * @return the reference color at the given index.
     */
    public Color getColor(int index) {
        return colors[index];
    }

    /**
     * Creates a ColorModel from the current color and levels lists.
     *
     * @return the ColorModel for the current color and levels lists.
     */
    @Override
    public ColorModel getColorModel() {
        // Builds a new 65536-entry table on every call.
        return createColorModel(levels, colors);
    }

    private static ColorModel createColorModel(double[] height, Color[] color) {
        // Example: 26 levels with 27 colors is stepped, 26 colors is interpolated, and any other
        // count throws.
        if (height.length == color.length - 1) {
            return createSteppedColorModel(height, color);
        } else if (height.length == color.length) {
            return createInterpolatedColorModel(height, color);
        } else {
            throw new IllegalArgumentException("The number of colors is not compatible with the number of levels.");
        }
    }

    /**
     * Heights in (levels[i-1], levels[i]] get colors[i], heights up to levels[0] get colors[0],
     * and heights above the last level get the extra last color. cur only moves forward because
     * heights are visited in ascending order.
     */
    private static ColorModel createSteppedColorModel(double[] heightLevels, Color[] colorList) {
        byte[] r = new byte[COLOR_MODEL_SIZE];
        byte[] g = new byte[COLOR_MODEL_SIZE];
        byte[] b = new byte[COLOR_MODEL_SIZE];
        int cur = 0;
        int last = heightLevels.length;

        for (int height = Short.MIN_VALUE; height <= Short.MAX_VALUE; ++height) {
            // Find the first level at or above this height
            while (cur < last && height > heightLevels[cur]) {
                ++cur;
            }
            // Negative heights map to the upper half, matching how the tile decoder writes 16-bit
            // values. For example, -32767 maps to index 32769.
            int index = height & 0xffff;
            // Use the obtained color
            r[index] = (byte) colorList[cur].getRed();
            g[index] = (byte) colorList[cur].getGreen();
            b[index] = (byte) colorList[cur].getBlue();
        }
        // The no-data value is the transparent index
        return new IndexColorModel(COLOR_MODEL_BITS, COLOR_MODEL_SIZE, r, g, b, NO_DATA_VALUE & 0xffff);
    }

    private static ColorModel createInterpolatedColorModel(double[] heightLevels, Color[] colorList) {
        byte[] r = new byte[COLOR_MODEL_SIZE];
        byte[] g = new byte[COLOR_MODEL_SIZE];
        byte[] b = new byte[COLOR_MODEL_SIZE];
        int cur = 0;
        int last = heightLevels.length;
        for (int height = Short.MIN_VALUE; height <= Short.MAX_VALUE; ++height) {
            // Find the colors used for interpolation
            while (cur < last && height > heightLevels[cur]) {
                ++cur;
            }

            int index = height & 0xffff;
            // Use the obtained color(s):
            // if the elevation is below the lower bound, use the lower color
            if (cur == 0) {
                r[index] = (byte) colorList[cur].getRed();
                g[index] = (byte) colorList[cur].getGreen();
                b[index] = (byte) colorList[cur].getBlue();
            } else
            // if the elevation is above the upper bound, use the upper color
            if (cur == last) {
                r[index] = (byte) colorList[cur - 1].getRed();
                g[index] = (byte) colorList[cur - 1].getGreen();
                b[index] = (byte) colorList[cur - 1].getBlue();
            } else
            // otherwise, perform the interpolation
            {
                // The fraction lies in (0, 1], and adding 0.5 rounds. Example: height 150 between
                // 100 (0x84 red) and 200 (0x9D red) gives 0.5 * 132 + 0.5 * 157 + 0.5 = 145.
                double fraction = (height - heightLevels[cur - 1]) / (heightLevels[cur] - heightLevels[cur - 1]);
                r[index] = (byte) ((1.0 - fraction) * colorList[cur - 1].getRed() + fraction * colorList[cur].getRed() + 0.5);
                g[index] = (byte) ((1.0 - fraction) * colorList[cur - 1].getGreen() + fraction * colorList[cur].getGreen() + 0.5);
                b[index] = (byte) ((1.0 - fraction) * colorList[cur - 1].getBlue() + fraction * colorList[cur].getBlue() + 0.5);
            }
        }
        // The no-data value is the transparent index
        return new IndexColorModel(COLOR_MODEL_BITS, COLOR_MODEL_SIZE, r, g, b, NO_DATA_VALUE & 0xffff);
    }

    /**
     * Reads properties from the provided properties file to configure this factory. To find the relevant properties in
     * the properties file, a numbering suffix and prefix must be supplied as well.
     * <pre>
     * Example using properties file 'cfg.properties':
     *
     *   configure(cfg, "MyApp.", ".0")
     *
     * The following properties will be retrieved from the supplied properties object:
     *
     *   MyApp.TLcdDTEDColorModelFactory.levelCount.0
     *   MyApp.TLcdDTEDColorModelFactory.level.0.0
     *   MyApp.TLcdDTEDColorModelFactory.color.0.0
     *   MyApp.TLcdDTEDColorModelFactory.level.1.0
     *   MyApp.TLcdDTEDColorModelFactory.color.1.0
     *   ...
     *
     * The corresponding entries in the properties file could look like:
     *
     *   MyApp.TLcdDTEDColorModelFactory.levelCount.0 = 26
     *   MyApp.TLcdDTEDColorModelFactory.level.0.0 = -15000
     *   MyApp.TLcdDTEDColorModelFactory.color.0.0 = 0xFF0E1122
     *   MyApp.TLcdDTEDColorModelFactory.level.1.0 = -1000
     *   MyApp.TLcdDTEDColorModelFactory.color.1.0 = 0xFF5BA2D8
     *   ...
     *
     * </pre>
     *
     * @param aProperties    a properties object from which the properties are retrieved
     * @param aKeyPrefix     a numbering prefix
     * @param aKeyPostfix    a numbering postfix
     * @throws IllegalArgumentException if a property is missing or has an invalid value; the message shows
     *                                  which property is concerned
     */
    @Override
    public void configure(Properties aProperties, String aKeyPrefix, String aKeyPostfix) throws IllegalArgumentException {
        // Declared outside the try so the catch can name the property that failed.
        String key = null;
        String propertyName = null;
        try {
            String keyPrefix = aKeyPrefix + "TLcdDTEDColorModelFactory.";
            key = keyPrefix + "levelCount" + aKeyPostfix;
            propertyName = aProperties.getProperty(key);
            if (propertyName == null) {
                throw new IllegalArgumentException("Missing property [" + key + "]");
            }
            int levelCount = Integer.parseInt(propertyName);
            // Levels and colors always get the same length, so configuring through properties
            // always selects the interpolated model. The fields are replaced before the entries
            // are read, so a missing or bad entry leaves partly filled arrays behind.
            this.levels = new double[levelCount];
            this.colors = new Color[levelCount];

            for (int i = 0; i < levelCount; ++i) {
                key = keyPrefix + "level." + i + aKeyPostfix;
                propertyName = aProperties.getProperty(key);
                if (propertyName == null) {
                    throw new IllegalArgumentException("Missing property [" + key + "]");
                }
                levels[i] = Double.parseDouble(propertyName);

                key = keyPrefix + "color." + i + aKeyPostfix;
                propertyName = aProperties.getProperty(key);
                if (propertyName == null) {
                    throw new IllegalArgumentException("Missing property [" + key + "]");
                }
                // Long.decode accepts values such as 0xFF0E1122 that exceed the int range;
                // intValue keeps the low 32 bits, and the top byte is used as alpha.
                colors[i] = new Color(Long.decode(propertyName).intValue(), true);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Incorrect value [" + propertyName + "] for property [" + key + "]", e);
        }
    }

    /**
     * The default height levels.
     * They are used for the default DTED color model.
     *
     * @return The default height levels
     */
    public static double[] getDefaultLevels() {
        // A copy, so callers cannot change the defaults through it.
        double[] h = new double[DEFAULT_LEVELS.length];
        System.arraycopy(DEFAULT_LEVELS, 0, h, 0, DEFAULT_LEVELS.length);
        return h;
    }

    /**
     * The default height colors.
     * They are used for the default DTED color model.
     *
     * @return The default height colors
     */
    public static Color[] getDefaultColors() {
        Color[] c = new Color[DEFAULT_COLORS.length];
        System.arraycopy(DEFAULT_COLORS, 0, c, 0, DEFAULT_COLORS.length);
        return c;
    }

}
