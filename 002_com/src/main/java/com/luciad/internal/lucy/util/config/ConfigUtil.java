package com.luciad.internal.lucy.util.config;

import com.luciad.util.TLcdInterval;
import com.luciad.internal.samples.common.ScaleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.range.Interval;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Utilities for use with Luciad's Property classes.<br/>
 * <p/>
 *
 */
public class ConfigUtil {

  private static final Logger LOG = LoggerFactory.getLogger(ConfigUtil.class.getName());
  /**
   * Appended to error messages because stack traces only go to the debug log.
   */
  private static final String LOG_HINT = "Enable more detailed logging for " + ConfigUtil.class.getPackage() + " to see the stack trace.";

  /**
   * Joins a key root and a suffix, e.g. "label.font" + "." + "name" gives "label.font.name".
   */
  public static final String KEY_SEPARATOR = ".";
  public static final String MIN_SUFFIX = "min";
  public static final String MAX_SUFFIX = "max";
  public static final String NR_SUFFIX = "nr";
  public static final String NAME_SUFFIX = "name";
  public static final String STYLE_SUFFIX = "style";
  public static final String SIZE_SUFFIX = "size";

  /**
   * Reads aLength values from keys root.0 to root.(aLength-1); each missing entry gets
   * aDefaultValue on its own.
   */
  public static int[] readIntArray(ALcyProperties aProperties, int aLength, String aKeyRoot, int aDefaultValue) {
    int[] ret = new int[aLength];
    for (int i = 0; i < aLength; i++) {
      ret[i] = aProperties.getInt(aKeyRoot + KEY_SEPARATOR + i, aDefaultValue);
    }
    return ret;
  }

  public static List<Integer> readIntegerList(ALcyProperties aProperties, String aKey, List<Integer> aDefaultList) {
    // The null default separates a missing key, which yields aDefaultList unchanged.
    int[] ints = aProperties.getIntArray(aKey,(int[]) null);
    if (ints == null) {
      return aDefaultList;
    } else {
      List<Integer> ret = new ArrayList<>(ints.length);
      for (int i : ints) {
        ret.add(i);
      }
      return ret;
    }
  }

  public static double[] readDoubleArray(ALcyProperties aProperties, int aLength, String aKeyRoot, double aDefaultValue) {
    double[] ret = new double[aLength];
    for (int i = 0; i < aLength; i++) {
      ret[i] = aProperties.getDouble(aKeyRoot + KEY_SEPARATOR + i, aDefaultValue);
    }
    return ret;
  }

  public static java.awt.Point readPoint(ALcyProperties aProperties, String aKeyRoot, java.awt.Point aDefaultValue) {
    // Both coordinates are stored under one key; any other number of values falls back to
    // aDefaultValue.
    int[] ints = aProperties.getIntArray(aKeyRoot, aDefaultValue == null ? null : new int[]{aDefaultValue.x, aDefaultValue.y});
    if (ints == null || ints.length != 2) {
      return aDefaultValue;
    } else {
      return new java.awt.Point(ints[0], ints[1]);
    }
  }

  public static Font readFont(ALcyProperties aProperties, String aPropertyKey, Font aDefaultValue) {
    String nameKey = aPropertyKey + KEY_SEPARATOR + ConfigUtil.NAME_SUFFIX;
    String name = aProperties.getString(nameKey, null);
    // Without a default font, style 0 (Font.PLAIN) and size 10 are used.
    int style = aProperties.getInt(aPropertyKey + KEY_SEPARATOR + ConfigUtil.STYLE_SUFFIX, aDefaultValue == null ? 0 : aDefaultValue.getStyle());
    int size = aProperties.getInt(aPropertyKey + KEY_SEPARATOR + ConfigUtil.SIZE_SUFFIX, aDefaultValue == null ? 10 : aDefaultValue.getSize());
    // Style and size alone are not enough: without a name key the default font is returned.
    if (name != null) {
      return new Font(name, style, size);
    }
    return aDefaultValue;
  }

  public static void writeFont(ALcyProperties aProperties, String aPropertyKey, Font aFont) {
    // A null font writes nothing and leaves existing keys in place.
    if (aFont != null) {
      String nameKey = aPropertyKey + KEY_SEPARATOR + ConfigUtil.NAME_SUFFIX;
      aProperties.putString(nameKey, aFont.getName());
      aProperties.putInt(aPropertyKey + KEY_SEPARATOR + ConfigUtil.STYLE_SUFFIX, aFont.getStyle());
      aProperties.putInt(aPropertyKey + KEY_SEPARATOR + ConfigUtil.SIZE_SUFFIX, aFont.getSize());
    }
  }

  /**
   * Must list the same three keys that writeFont writes and readFont reads.
   */
  public static void addFontKeys(String aPropertyKey, List<String> aKeys) {
    aKeys.add(aPropertyKey + KEY_SEPARATOR + ConfigUtil.NAME_SUFFIX);
    aKeys.add(aPropertyKey + KEY_SEPARATOR + ConfigUtil.STYLE_SUFFIX);
    aKeys.add(aPropertyKey + KEY_SEPARATOR + ConfigUtil.SIZE_SUFFIX);
  }

  public static Enumeration enumerateKeys(final ALcyProperties aProperties) {
    return new EnumerationAdapter(aProperties.keys());
  }

  public static Properties asProperties(final ALcyProperties aProperties) {
    return new PropertiesAdapter(aProperties);
  }

  public static ALcyProperties fromProperties(final Properties aProperties) {
    PropertyMap result = new PropertyMap();
    if (aProperties != null) {
      // Every key must be a String, otherwise the cast throws ClassCastException.
      for (Enumeration enumeration = aProperties.keys(); enumeration.hasMoreElements(); ) {
        String key = (String) enumeration.nextElement();
        result.putString(key, aProperties.getProperty(key));
      }
      // Added after the initial copy, so the listener only sees later changes to the result.
      result.addPropertyChangeListener(new PropertiesSyncListener(aProperties));
    }
    return result;
  }

  /**
   * Load and return the configuration from the given config file.
   *
   * @param aConfigFile the source name of the config file
   */
  public static ALcyProperties loadConfig(String aConfigFile) {
    // Never returns null; a null name gives empty properties.
    TLcyStringProperties properties = new TLcyStringProperties();
    if (aConfigFile != null) {
      loadConfigInto(aConfigFile, properties);
    } else {
      LOG.error("Source name of the config file is null." + LOG_HINT);
      // The exception is created only to capture the caller's stack for the debug log.
      LOG.debug("Providing the stack trace:", new Exception());
    }
    return properties;
  }

  public static void loadConfigInto(String aConfigFile, TLcyStringProperties aProperties) {
    try {
      // Failures are logged here, not thrown to the caller.
      new PropertyFileCodec().loadInto(aConfigFile, aProperties, true);
    } catch (FileNotFoundException fnfe) {
      StringBuilder builder = new StringBuilder();
      builder.append("Configfile ").append(aConfigFile).append(" or one of the included files not found");
      if (fnfe.getMessage() != null) {
        builder.append(" ( File:").append(fnfe.getMessage()).append(" )");
      }
      builder.append(". ").append(LOG_HINT);
      LOG.error(builder.toString());
      LOG.debug("Cause:", fnfe);
    } catch (IOException ioe) {
      LOG.error("Configfile " + aConfigFile + " cannot be loaded. " + LOG_HINT);
      LOG.debug("Cause:", ioe);
    } catch (SecurityException se) {
      LOG.error("Configfile " + aConfigFile + " cannot be loaded. " + LOG_HINT);
      LOG.debug("Cause:", se);
    }
  }

  /**
   * Reads a bounds rect from properties, preferring a first coordinate pair, width and height of {@code aBoundKey}. If the key is not found<br/>
   * and {@code aFallbackBounds} is non-null, its bounds are copied instead.<br/>
   * 
   * @return 0 if the bounds could be read, 1 if properties and fallback bounds were not found.
   */
  public static int readBounds(ALcyProperties aProperties, String aBoundKey, ILcdBounds aFallbackBounds,
                               ILcd2DEditableBounds aTarget) {
    // Stored as x, y, width, height: {10, 20, 300, 200} places the corner at (10, 20) with width
    // 300 and height 200.
    double[] bounds = aProperties.getDoubleArray(aBoundKey, (double[]) null);
    // Any count other than four falls through to the fallback bounds.
    if (bounds != null && bounds.length == 4) {
      aTarget.move2D(bounds[0], bounds[1]);
      aTarget.setWidth(bounds[2]);
      aTarget.setHeight(bounds[3]);
      return 0;
    } else if (aFallbackBounds != null) {
      aTarget.move2D(aFallbackBounds.getLocation());
      aTarget.setHeight(aFallbackBounds.getHeight());
      aTarget.setWidth(aFallbackBounds.getWidth());
      return 0;
    } else {
      // aTarget is left unchanged in this case.
      return 1;
    }
  }

  /**
   * Writes the bounds rectangle.
   * 
   * @param aTarget The properties to store the bounds in
   * @param aBoundsKey The key to use
   * @param aBounds Bounds to write
   */
  public static void writeBounds(ALcyProperties aTarget, String aBoundsKey, ILcdBounds aBounds) {
    // Same order that readBounds expects: x, y, width, height.
    aTarget.putDoubleArray(aBoundsKey, new double[]{aBounds.getLocation().getX(), aBounds.getLocation().getY(),
                                                      aBounds.getWidth(), aBounds.getHeight()});
  }

  /**
   * Writes the given range to {@code aProperties} under the given {@code aRootKey}.
   * @param aProperties The properties to store the range in
   * @param aRootKey The base key of the range
   * @param aRange A range
   * @param aDigits Number of digits in the result
   */
  public static void writeRange(ALcyProperties aProperties, String aRootKey, ILcdInterval aRange, int aDigits) {
    // A null range writes nothing.
    if (aRange != null) {
      // Stored as scale strings, which readRangeOrDefault parses back with parseScale.
      aProperties.putString(aRootKey + KEY_SEPARATOR + MIN_SUFFIX, formatValue(aRange.getMin(), aDigits));
      aProperties.putString(aRootKey + KEY_SEPARATOR + MAX_SUFFIX, formatValue(aRange.getMax(), aDigits));
    }
  }

  /**
   * Writes the given scale range to {@code aProperties} under the given {@code aRootKey}.
   * @param aProperties The properties to store the range in
   * @param aRootKey The base key of the range
   * @param aRange A range with {@link MapScale scales} as bounds
   */
  public static void writeScaleRange(ALcyProperties aProperties, String aRootKey, Interval<MapScale> aRange) {
    if (aRange != null) {
      aProperties.setString(aRootKey + KEY_SEPARATOR + MIN_SUFFIX, formatScaleDenominator(aRange.getMin()));
      aProperties.setString(aRootKey + KEY_SEPARATOR + MAX_SUFFIX, formatScaleDenominator(aRange.getMax()));
    }
  }

  /**
   * Writes the given array of doubles to {@code aProperties} under the given {@code aRootKey}.
   * @param aProperties The properties to store the range in
   * @param aRootKey The base key of the range
   * @param aValues An array of values
   * @param aDigits Number of digits in the result
   */
  public static void writeDoubles(ALcyProperties aProperties, String aRootKey, double[] aValues, int aDigits) {
    // Each value becomes one scale string; readDoubles reads them back.
    if (aValues != null) {
      List<String> values = new ArrayList<>();
      for (double v : aValues) {
        values.add(formatValue(v, aDigits));
      }
      aProperties.putStringArray(aRootKey, values.toArray(new String[values.size()]));
    }
  }

  private static String formatValue(double aVal, int aDigits) {
    // The value is turned into a MapScale with aDigits and then written in scale notation.
    return formatScaleDenominator(ScaleConverter.toScale(aVal, aDigits, null));
  }

  private static String formatScaleDenominator(MapScale aScale) {
    String result;
    // MIN_SCALE and MAX_SCALE get fixed texts; parseScale reads "1/0" back as Double.MAX_VALUE.
    if (MapScale.MIN_SCALE.equals(aScale)) {
      result = "0";
    } else if (MapScale.MAX_SCALE.equals(aScale)) {
      result = "1/0";
    } else if (aScale.getValue() > 1) {
      result = aScale + "/1";
    } else {
      double denominator = aScale.getScaleDenominator();
      // Near-integer denominators are rounded: 999.999996 gives "1/1000", while 2500.5 stays
      // "1/2500.5".
      if (Math.abs(denominator - Math.round(denominator)) < 1.0e-5) {
        result = "1/" + Math.round(denominator);
      } else {
        result = "1/" + denominator;
      }
    }
    return result;
  }

  /**
   * Reads an array of scales
   * @param aProperties properties to read val from
   * @param aKey key to read
   * @return array of scales
   */
  public static MapScale[] readScales(ALcyProperties aProperties, String aKey) {
    // A missing key gives an empty array; an unparsable entry throws IllegalArgumentException from
    // parseScale, which is not caught here.
    String[] strings = aProperties.getStringArray(aKey, new String[0]);

    return Arrays.stream(strings)
                 .map(ConfigUtil::parseScale)
                 .toArray(MapScale[]::new);
  }

  /**
   * Reads a scale range from properties by reading the minimum and maximum value. If either of these could not be
   * read, the minimum or maximum scale is used instead. If both could not be read, aDefaultRange will be returned.
   * @param aProperties properties to read from
   * @param aKeyPrefix key to use as prefix. The min and max keys will be aKeyPrefix.min and aKeyPrefix.max, respectively.
   * @param aDefaultRange the range to return if neither minimum nor maximum could be read.
   * Can be null.
   */
  public static Interval<MapScale> readScaleRange(ALcyProperties aProperties, String aKeyPrefix, Interval<MapScale> aDefaultRange) {
    LOG.trace("Retrieving " + aKeyPrefix, aProperties);
    MapScale minScale = readScale(aProperties, aKeyPrefix + KEY_SEPARATOR + MIN_SUFFIX, (MapScale) null);
    MapScale maxScale = readScale(aProperties, aKeyPrefix + KEY_SEPARATOR + MAX_SUFFIX, (MapScale) null);
    // Unparsable values were logged and count as missing here.
    if (minScale == null && maxScale == null) {
      return aDefaultRange;
    }
    // Only the missing side is replaced: a min of "1/1000" with no max gives the range from that
    // scale to MAX_SCALE.
    return MapScale.createRange(minScale == null ? MapScale.MIN_SCALE : minScale, maxScale == null ? MapScale.MAX_SCALE : maxScale);
  }

  /**
   * Reads an array of doubles, interpreting the values as scales using {@link #parseScale(String)} and converting
   * each of them to a value with the given number of digits.
   * If the key is missing or empty, or a value cannot be parsed, the given default value is returned.
   * @param aProperties properties to read from
   * @param aKey key to use
   * @param aDefaultValue default value to use
   * @param aDigits digits to round result
   * @return read result
   */
  public static double[] readDoubles(ALcyProperties aProperties, String aKey, double[] aDefaultValue, int aDigits) {
    String[] strings = aProperties.getStringArray(aKey, null);
    if (strings == null || strings.length == 0) {
      return aDefaultValue;
    }
    double[] result = new double[strings.length];
    try {
      for (int i = 0; i < strings.length; i++) {
        // One bad entry discards the whole array, and aDefaultValue is returned.
        result[i] = ScaleConverter.toValue(parseScale(strings[i]), aDigits, null);
      }
      return result;
    } catch (IllegalArgumentException e) {
      LOG.warn(e.getMessage(), aProperties);
      return aDefaultValue;
    }
  }

  /**
   * Reads a range from properties by reading the minimum and maximum value. If either of these could not be
   * read, this method uses 0 and Double.MAX_VALUE as default values. If both could not be read, the range from 0 to
   * Double.MAX_VALUE is returned.
   * @param aProperties properties to read from
   * @param aKeyPrefix key to use as prefix. The min and max keys will be aKeyPrefix.min and aKeyPrefix.max, respectively.
   */
  public static ILcdInterval readRange(ALcyProperties aProperties, String aKeyPrefix, int aDigits) {
    // Never returns null, since the default range passed here is never null.
    return readRangeOrDefault(aProperties, aKeyPrefix, new TLcdInterval(0, Double.MAX_VALUE), aDigits);
  }

  /**
   * Reads a range from properties by reading the minimum and maximum value. If either of these could not be
   * read, 0 or Double.MAX_VALUE is used instead. If both could not be read, aDefaultRange will be returned.
   * The read min and max scales are converted to values with the given number of digits.
   * @param aProperties properties to read from
   * @param aKeyPrefix key to use as prefix. The min and max keys will be aKeyPrefix.min and aKeyPrefix.max, respectively.
   * @param aDefaultRange the range to return if neither minimum nor maximum could be read.
   * Can be null.
   */
  public static ILcdInterval readRangeOrDefault(ALcyProperties aProperties, String aKeyPrefix, ILcdInterval aDefaultRange, int aDigits) {
    LOG.trace("Retrieving " + aKeyPrefix, aProperties);
    // -1 marks a missing or unreadable value; parseScale rejects negative scales.
    double minVal = readScaleValue(aProperties, aKeyPrefix + KEY_SEPARATOR + MIN_SUFFIX, -1.0, aDigits);
    double maxVal = readScaleValue(aProperties, aKeyPrefix + KEY_SEPARATOR + MAX_SUFFIX, -1.0, aDigits);
    if (minVal < 0.0 && maxVal < 0.0) {
      return aDefaultRange;
    }
    // With only max given, min becomes 0; with only min given, max becomes Double.MAX_VALUE.
    minVal = minVal < 0.0 ? 0.0 : minVal;
    maxVal = maxVal < 0.0 ? Double.MAX_VALUE : maxVal;
    return new TLcdInterval(minVal, maxVal);
  }

  private static double readScaleValue(ALcyProperties aProperties, String aKey, double aDefaultValue, int aDigits) {
    String val = aProperties.getString(aKey, null);
    LOG.trace("Read scale: " + val, aProperties);
    try {
      // An empty string counts as missing, like an absent key.
      if (val == null || val.isEmpty()) {
        return aDefaultValue;
      }
      return ScaleConverter.toValue(parseScale(val), aDigits, null);
    } catch (IllegalArgumentException e) {
      LOG.warn(e.getMessage(), aProperties);
      return aDefaultValue;
    }
  }

  private static MapScale readScale(ALcyProperties aProperties, String aKey, MapScale aDefaultValue) {
    String val = aProperties.getString(aKey, null);
    LOG.trace("Read scale: " + val, aProperties);
    try {
      if (val == null || val.isEmpty()) {
        return aDefaultValue;
      }
      return parseScale(val);
    } catch (IllegalArgumentException e) {
      LOG.warn(e.getMessage(), aProperties);
      return aDefaultValue;
    }
  }

  /**
   * Parses a map scale from the format "nr/denom" e.g. "1/1000". If {@code denom} is 0, a scale of Double.MAX_VALUE is returned.
   * If no "/denom" part is found, the parsing is done via a simple {@link Double} parse.
   * @param aVal a map scale value.
   * @return the parsed map scale
   */
  public static MapScale parseScale(String aVal) {
    // Null and empty input are rejected before any parsing.
    if (aVal == null || aVal.isEmpty()) {
      throw new IllegalArgumentException("Could not parse[" + aVal + "]");
    }
    double result;
    int separatorIndex = aVal.indexOf('/');
    if (separatorIndex < 0) {
      // NumberFormatException thrown here is a subclass of IllegalArgumentException, so callers
      // catching IllegalArgumentException still handle it.
      result = Double.parseDouble(aVal.trim());
    } else {
      try {
        String nominator = aVal.substring(0, separatorIndex).trim();
        String denominator = aVal.substring(separatorIndex + 1).trim();
        double nominatorValue = Double.parseDouble(nominator);
        double denominatorValue = Double.parseDouble(denominator);
        // Checked before dividing, so "1/0" and "0/0" both give Double.MAX_VALUE instead of
        // infinity or NaN.
        if (denominatorValue == 0.0) {
          result = Double.MAX_VALUE;
        } else {
          // E.g. "1/1000" gives 0.001 and "3/2" gives 1.5.
          result = nominatorValue / denominatorValue;
        }
      } catch (NumberFormatException | IndexOutOfBoundsException e) {
        throw new IllegalArgumentException("Could not parse[" + aVal + "], returning default value.", e);
      }
    }
    // Applies to both forms, so "-5" and "-1/5" are both rejected.
    if (result < 0) {
      throw new IllegalArgumentException("Invalid map scale [" + aVal + "]");
    }
    return new MapScale(result);
  }

  /**
   * Writes an image, encoded as a PNG in a Base64 encoding to the given key.
   * @param aProperties properties to save to.
   * @param aKey key to write to.
   * @param aImage image to save.
   * @throws IOException if something went wrong with the encoding or storing.
   */
  public static void writeImage(ALcyProperties aProperties, String aKey, RenderedImage aImage) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Encoded as PNG bytes, then as Base64 text so the image fits into a string property.
      ImageIO.write(aImage, "png", out);
      byte[] bytes = out.toByteArray();
      aProperties.put(aKey, Base64.getEncoder().encodeToString(bytes));
    } finally {
      out.close();
    }
  }

  /**
   * Reads an image, from a Base64 encoded String in the given properties with the given key.
   * @param aProperties Property field to read from.
   * @param aKey key to read.
   * @param aDefault default image to return when the key doesn't exist
   * @throws IOException if something went wrong with the encoding or storing.
   */
  public static RenderedImage readImage(ALcyProperties aProperties, String aKey, RenderedImage aDefault) throws IOException {
    String str = aProperties.getString(aKey, null);
    // Only a missing key gives aDefault.
    if (str == null) {
      return aDefault;
    }
    // Invalid Base64 throws IllegalArgumentException, not IOException.
    byte[] bytes = Base64.getDecoder().decode(str);
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    // ImageIO.read returns null when no reader understands the data, so the result can be null
    // even when aDefault is not.
    BufferedImage image = ImageIO.read(in);
    in.close();
    return image;
  }

  /**
   * Instantiates the class named under aKey and returns it if it is an aType; every lookup or
   * construction failure except a throwing constructor yields aDefault.
   */
  public static Object createExtension(ALcyProperties aProperties, String aKey, Class aType, ILcyLucyEnv aEnv, Object aDefault) {
    String className = aProperties.getString(aKey, null);
    if (className != null) {
      try {
        Class<?> extClass;
        try {
          // The context class loader is tried first; if it cannot find the class, the loader of
          // this class is tried.
          extClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
          extClass = Class.forName(className);
        }
        Object ext = null;
        try {
          // If an environment is passed, try to call the constructor with a env argument
          if (aEnv != null) {
            ext = extClass.getConstructor(ILcyLucyEnv.class).newInstance(aEnv);
          }
        } catch (NoSuchMethodException e) {
          // Ignored -- try to call the empty constructor
        }
        // Reached when no env is given or the class has no ILcyLucyEnv constructor.
        if (ext == null) {
          ext = extClass.getConstructor().newInstance((Object[]) null);
        }
        if (aType.isInstance(ext)) {
          return ext;
        } else {
          // Thrown so a type mismatch shares the ClassCastException log-and-default path below.
          throw new ClassCastException();
        }
      } catch (ClassCastException ex) {
        LOG.error("The object '" + className + "' is not an extension of " + aType.getName() +
                                        ". Using default instance.");
        return aDefault;
      } catch (ClassNotFoundException ex) {
        LOG.error("Can't find the class '" + className + "'. Using default instance.");
        return aDefault;
      } catch (NoSuchMethodException ex) {
        LOG.error("Can't find default constructor nor one with ILcyLucyEnv as argument in class '" + className + "'. Using default instance.");
        return aDefault;
      } catch (InstantiationException ex) {
        LOG.error("Can't instantiate the object '" + className + "'. Using default instance.");
        return aDefault;
      } catch (IllegalAccessException ex) {
        LOG.error("The object '" + className + "' is not accessible. Using default instance.");
        return aDefault;
      } catch (InvocationTargetException e) {
        // A failure inside the constructor is not masked by the default; it is rethrown wrapped.
        throw new RuntimeException(e);
      }
    }
    return aDefault;
  }

  public static ALcyProperties copyProperties(ALcyProperties aProperties) {
    // A new PropertyMap with the same keys; listeners of aProperties are not carried over.
    PropertyMap result = new PropertyMap();
    for (Iterator i = aProperties.keys(); i.hasNext(); ) {
      String key = (String) i.next();
      result.put(key, aProperties.get(key, null));
    }
    return result;
  }

  public static boolean hasKeyWithPrefix(String aPrefix, ALcyProperties aProperties) {
    for (Iterator keyIt = aProperties.keys(); keyIt.hasNext(); ) {
      String key = (String) keyIt.next();
      // An empty prefix matches any key, so the result is then true for any non-empty properties.
      if (key.startsWith(aPrefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Merges two property structures so that only entries that changed wrt the first map are included.
   * @param aDefaults configuration that serves as base values
   * @param aConfig configuration whose changed entries are collected
   * @return a configuration that only contains the entries of aConfig that differ from aDefaults
   */
  public static TLcyStringProperties mergeConfigs(TLcyStringProperties aDefaults, TLcyStringProperties aConfig) {
    // Keys present only in aDefaults do not appear in the result, so removals are not recorded.
    TLcyStringProperties result = new TLcyStringProperties();
    collectChanges(aDefaults, aConfig, result);
    return result;
  }

  public static void collectChanges(ALcyProperties aOld, ALcyProperties aNew, ALcyProperties aTarget) {
    // Cleared first, so aTarget must be neither aOld nor aNew.
    aTarget.clear();
    for (Iterator keyIt = aNew.keys(); keyIt.hasNext(); ) {
      String key = (String) keyIt.next();
      Object oldValue = aOld.get(key, null);
      Object newValue = aNew.get(key, null);
      // Compared with Objects.equals, so a null on either side is handled without a
      // NullPointerException.
      if(!Objects.equals(oldValue, newValue)) {
        aTarget.put(key, newValue);
      }
    }
  }
}
