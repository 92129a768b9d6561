package com.luciad.internal.lucy.util.properties;

import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * This class offers functionality to allow reading and writing of items to an ALcyProperties collection.
 */
public class LcyPropertyUtils {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LcyPropertyUtils.class.getName());

  private static final String stackTraceHint = "Enable more detailed logging for " +
                                               LcyPropertyUtils.class.getPackage() +
                                               " to see the stack trace.";

  /**
   * Property key separator: ".".
   **/
  public static final String KEY_SEPARATOR = ".";

  /**
   * Property key for minimum: "min".
   **/
  public static final String MIN_KEY = "min";

  /**
   * Property key for maximum: "max".
   **/
  public static final String MAX_KEY = "max";

  /**
   * Property key for count: "nr".
   **/
  public static final String COUNT_KEY = "nr";

  /**
   * Property key for name: "name".
   **/
  public static final String NAME_KEY = "name";

  /**
   * Property with name for font style: "style".
   **/
  public static final String FONT_STYLE = "style";

  /**
   * Property with name for the size: "size".
   **/
  public static final String SIZE_KEY = "size";

  /**
   * Read a list of ints from multiple properties with name <code>aBasePropName{@link #KEY_SEPARATOR}i</code>
   * where i varies from <code>0</code> to <code>aListSize-1</code>.
   *
   * @param aProperties  the lcy properties
   * @param aListSize    the list size
   * @param aBasePropName base property name
   * @param aDefaultValue default value
   *
   * @return a list of ints
   */
  public static int[] readIndexedInts(ALcyProperties aProperties, int aListSize, String aBasePropName, int aDefaultValue) {
    // Each element is read from its own key, e.g. base "color" with size 3 reads "color.0",
    // "color.1" and "color.2"; a missing key yields aDefaultValue for that slot only. A negative
    // aListSize throws NegativeArraySizeException.
    int[] the_list = new int[aListSize];
    for (int i = 0; i < aListSize; i++) {
      the_list[i] = aProperties.getInt(aBasePropName + KEY_SEPARATOR + i, aDefaultValue);
    }
    return the_list;
  }

  /**
   * Reads a list of ints. The property value must be an array and it will be interpreted as a list.
   *
   * @param aProperties the {@link ALcyProperties} to read from
   * @param aKey the property name
   * @param aDefaultValue the default value
   * @return The resulting list of values. If the property does not exist, the default value is returned.
   */
  public static List<Integer> readIntList(ALcyProperties aProperties, String aKey, List<Integer> aDefaultValue) {
    // A null default is passed so an absent property can be told apart from an empty array; an
    // empty stored array gives an empty list, not aDefaultValue.
    int[] intArray = aProperties.getIntArray(aKey, null);
    if (intArray == null) {
      return aDefaultValue;
    }
    List<Integer> result = new ArrayList<>(intArray.length);
    for (int anIntArray : intArray) {
      result.add(anIntArray);
    }
    return result;
  }
  /**
   * Read a list of doubles from multiple properties with name <code>aBasePropName{@link #KEY_SEPARATOR}i</code>
   * where i varies from <code>0</code> to <code>aListSize-1</code>.
   *
   * @param aProperties  the lcy properties
   * @param aListSize    the list size
   * @param aBasePropName base property name
   * @param aDefaultValue default value
   *
   * @return a list of doubles
   */
  public static double[] readIndexedDoubles(ALcyProperties aProperties, int aListSize, String aBasePropName, double aDefaultValue) {
    double[] the_list = new double[aListSize];
    for (int i = 0; i < aListSize; i++) {
      the_list[i] = aProperties.getDouble(aBasePropName + KEY_SEPARATOR + i, aDefaultValue);
    }
    return the_list;
  }

  /**
   * Reads a {@link Point}.
   *
   * @param aProperties  an {@link ALcyProperties} to read from
   * @param aPropName base property name
   * @param aDefaultValue default value
   *
   * @return an existing or a new instance describing a point
   */
  public static Point readPoint(ALcyProperties aProperties, String aPropName, Point aDefaultValue) {
    // The default point is passed as a two-element array, so when the property is absent the
    // result is a new Point equal to the default rather than the default instance itself.
    int[] coords = aProperties.getIntArray(aPropName,
                                           aDefaultValue == null ? null : new int[]{aDefaultValue.x, aDefaultValue.y});
    // Any stored array whose length is not exactly 2 is ignored and the default instance is
    // returned unchanged.
    if (coords != null && coords.length == 2) {
      return new Point(coords[0], coords[1]);
    } else {
      return aDefaultValue;
    }
  }

  /**
   * Reads a {@link Font}, using three properties: one for the name,
   * one for the style, and one for the size.
   *
   * @param aProperties  an {@link ALcyProperties} to read from
   * @param aPropName base property name
   * @param aDefaultFont default value
   *
   * @return an existing or a new instance describing a {@link Font}
   */
  public static Font readFont(ALcyProperties aProperties, String aPropName, Font aDefaultFont) {
    // The font name decides the outcome: without it, stored style and size are ignored and
    // aDefaultFont (possibly null) is returned.
    String name = aProperties.getString(aPropName + KEY_SEPARATOR + NAME_KEY, null);
    int defaultValue1 = aDefaultFont == null ? Font.PLAIN : aDefaultFont.getStyle();
    int style = aProperties.getInt(aPropName + KEY_SEPARATOR + FONT_STYLE, defaultValue1);
    // Size 10 is only the fallback when there is neither a stored size nor a default font.
    int defaultValue = aDefaultFont == null ? 10 : aDefaultFont.getSize();
    int size = aProperties.getInt(aPropName + KEY_SEPARATOR + SIZE_KEY, defaultValue);
    if (name != null) return new Font(name, style, size);
    return aDefaultFont;
  }

  /**
   * Writes a {@link Font}, using three properties: one for the name,
   * one for the style, and one for the size.
   * <p/>
   * If the font is <code>null</code>, no property will be written.
   *
   * @param aProperties the properties to write to
   * @param aPropName base property name
   * @param aValue {@link Font} to write
   */
  public static void writeFont(ALcyProperties aProperties, String aPropName, Font aValue) {
    // Writes three keys, e.g. base "label" gives "label.name", "label.style" and "label.size";
    // collectFontKeys must list the same three keys.
    if (aValue != null) {
      aProperties.putString(aPropName + KEY_SEPARATOR + NAME_KEY, aValue.getName());
      aProperties.putInt(aPropName + KEY_SEPARATOR + FONT_STYLE, aValue.getStyle());
      aProperties.putInt(aPropName + KEY_SEPARATOR + SIZE_KEY, aValue.getSize());
    }
  }

  /**
   * Adds the keys of the three font properties (name, style and size) to the given list.
   */
  public static void collectFontKeys(String aPropName, List<String> aKeys) {
    aKeys.add(aPropName + KEY_SEPARATOR + NAME_KEY);
    aKeys.add(aPropName + KEY_SEPARATOR + FONT_STYLE);
    aKeys.add(aPropName + KEY_SEPARATOR + SIZE_KEY);
  }

  /**
   * An {@link Enumeration} view on the keys of the specified {@link ALcyProperties}.
   *
   * @param aProperties  the lcy properties
   *
   * @return an {@link Enumeration} containing all keys of this properties object.
   */
  public static Enumeration enumerateKeys(ALcyProperties aProperties) {
    final Iterator<String> keys = aProperties.keys();
    // The enumeration iterates the live key iterator, so it reflects the properties at the time of
    // each call and cannot be reset.
    return new Enumeration() {
      @Override
      public boolean hasMoreElements() {
        return keys.hasNext();
      }

      @Override
      public Object nextElement() {
        return keys.next();
      }
    };
  }

  /**
   * An {@link Properties} view on the keys of the specified {@link ALcyProperties}.
   * <p/>
   * NOTE: the resulting {@link Properties} object might become disconnected from
   *       the original when it is not referenced anymore.
   *
   * @param aProperties  the lcy properties
   *
   * @return an {@link Properties} containing all keys of this properties object.
   */
  public static Properties asProperties(ALcyProperties aProperties) {
    // The returned object keeps only a weak reference to aProperties; once that is collected,
    // edits to the returned object stop reaching it.
    return new LcyBackedProperties(aProperties);
  }

  /**
   * Returns a {@link ALcyProperties} object containing the same properties as
   * the specified Java {@link Properties} object.
   * <p/>
   * NOTE: the resulting {@link ALcyProperties} will not contain default properties.
   *
   * @param aProperties  the Java properties
   *
   * @return an {@link ALcyProperties} containing all properties of the specified {@link Properties} object.
   */
  public static ALcyProperties toLcyProperties(Properties aProperties) {
    TLcyProperties result = new TLcyProperties();
    if (aProperties != null) {
      // Only the table's own keys are copied; defaults layered under aProperties are not, and a
      // non-String key causes a ClassCastException.
      for (Enumeration<Object> keys = aProperties.keys(); keys.hasMoreElements(); ) {
        String s = (String) keys.nextElement();
        result.putString(s, aProperties.getProperty(s));
      }
      // Later changes to the result are mirrored into aProperties through a weak reference;
      // changes made to aProperties afterwards are not copied back.
      result.addPropertyChangeListener(new PropertyChangeSync(aProperties));
    }
    return result;
  }

  /**
   * Load failures are logged, not thrown, so callers always get a properties object, possibly
   * empty.
   */
  public static ALcyProperties readConfigFile(String aConfigFileName) {
    TLcyStringProperties properties = new TLcyStringProperties();
    if (aConfigFileName != null) {
      loadConfigInto(aConfigFileName, properties);
    } else {
      LOGGER.error("Source name of the config file is null." + stackTraceHint);
      LOGGER.debug("Providing the stack trace:", new Exception());
    }
    return properties;
  }

  public static void loadConfigInto(String aConfigFileName, TLcyStringProperties aProperties) {
    try {
      // The last argument set to true lets the codec follow included files, which is why a missing
      // included file also ends up in the FileNotFoundException branch.
      new TLcyStringPropertiesCodec().decodeSFCT(aConfigFileName, aProperties, true);
    }
    catch (FileNotFoundException ex) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("Configfile ").append(aConfigFileName).append(" or one of the included files not found");
      if (ex.getMessage() != null) {
        buffer.append(" ( File:").append(ex.getMessage()).append(" )");
      }
      buffer.append(". ").append(stackTraceHint);
      LOGGER.error(buffer.toString());
      LOGGER.debug("Cause:", ex);
    }
    catch (IOException ex) {
      LOGGER.error("Configfile " + aConfigFileName + " cannot be loaded. " + stackTraceHint);
      LOGGER.debug("Cause:", ex);
    }
    catch (SecurityException ex) {
      LOGGER.error("Configfile " + aConfigFileName + " cannot be loaded. " + stackTraceHint);
      LOGGER.debug("Cause:", ex);
    }
  }

  /**
   * Reads bounds data from the given lcy properties into the given {@link ILcd2DEditableBounds}.
   *
   * @param aConfiguration the configuration to read from
   * @param aPropName      the property name
   * @param aDefaultBounds the default value
   * @param aBounds        The bounds in which the data can be written
   *
   * @return an error code. 0 if no errors occurred, 1 if neither valid properties nor default bounds are available.
   */
  public static int readBoundsInto(ALcyProperties aConfiguration,
                                   String aPropName,
                                   ILcdBounds aDefaultBounds, ILcd2DEditableBounds aBounds) {

    double[] bounds = aConfiguration.getDoubleArray(aPropName, null);
    // A stored array is used only if it holds exactly four values, in the order x, y, width,
    // height, matching writeBounds; any other length falls back to the default.
    if (bounds != null && bounds.length == 4) {
      aBounds.move2D(bounds[0], bounds[1]);
      aBounds.setWidth(bounds[2]);
      aBounds.setHeight(bounds[3]);
      return 0;
    } else if (aDefaultBounds != null) {
      aBounds.move2D(aDefaultBounds.getLocation());
      aBounds.setHeight(aDefaultBounds.getHeight());
      aBounds.setWidth(aDefaultBounds.getWidth());
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * Writes {@link ILcdBounds} data to the given lcy properties.
   *
   * @param aConfiguration the config to store the bounds in
   * @param aPropName      the property name
   * @param aBounds        the bounds
   */
  public static void writeBounds(ALcyProperties aConfiguration,
                                 String aPropName,
                                 ILcdBounds aBounds) {

    // The order x, y, width, height must match what readBoundsInto expects.
    aConfiguration.putDoubleArray(aPropName, new double[]{aBounds.getLocation().getX(),
                                                          aBounds.getLocation().getY(),
                                                          aBounds.getWidth(),
                                                          aBounds.getHeight()});
  }

  /**
   * Writes a scale interval to the given lcy properties.
   *
   * @param aProperties              the properties to write the interval in
   * @param aPropName                the property name
   * @param aInternalScalesInterval  the interval to write
   * @param aScreenResolution        the screen resolution
   */
  public static void writeScaleInterval(ALcyProperties aProperties,
                                        String aPropName,
                                        ILcdInterval aInternalScalesInterval,
                                        int aScreenResolution) {
    if (aInternalScalesInterval != null) {
      aProperties.putString(aPropName + KEY_SEPARATOR + MIN_KEY, formatMapScale(aInternalScalesInterval.getMin(), aScreenResolution));
      aProperties.putString(aPropName + KEY_SEPARATOR + MAX_KEY, formatMapScale(aInternalScalesInterval.getMax(), aScreenResolution));
    }
  }

  /**
   * Writes an array of scales to the given lcy properties.
   * <p/>
   * If the array of scales is null, no property will be written.
   *
   * @param aProperties the properties to write the interval in
   *
   * @param aPropName the property name
   *
   * @param aInternalScales the scales to write
   *
   * @param aScreenResolution the screen resolution
   *
   */public static void writeScaleArray(ALcyProperties aProperties,
                            String aPropName,
                            double[] aInternalScales,
                            int aScreenResolution) {
    if (aInternalScales != null) {
      List<String> mapScales = new ArrayList<String>();
      for (double value : aInternalScales) {
        mapScales.add(formatMapScale(value, aScreenResolution));
      }
      aProperties.putStringArray(aPropName, mapScales.toArray(new String[mapScales.size()]));
    }
  }

  /**
   * Produces strings that parseMapScale can read back, e.g. 0 gives "0", MAX_VALUE or infinity
   * gives "1/0", and a map scale of 0.0001 gives "1/10000".
   */
  private static String formatMapScale(double aScale, int aScreenResolution) {
    String scale_as_string;
    if (aScale == 0) scale_as_string = "0";
    else if (aScale == Double.MAX_VALUE || aScale == Double.POSITIVE_INFINITY) scale_as_string = "1/0";
    else {
      double map_scale = MapScaleConverter.internalScale2MapScale(aScale, aScreenResolution, null);
      // Map scales above 1 are written as "value/1" so they still parse as a fraction.
      if (map_scale > 1) {
        scale_as_string = Double.toString(map_scale) + "/1";
      } else {
        double inverted_map_scale = 1 / map_scale;
        // close to integer ?
        if (Math.abs(inverted_map_scale - Math.round(inverted_map_scale)) < 1e-5) {
          scale_as_string = "1/" + Long.toString(Math.round(inverted_map_scale));
        } else {
          scale_as_string = "1/" + Double.toString(inverted_map_scale);
        }
      }
    }
    return scale_as_string;
  }

  /**
   * Reads an array of scales from the given lcy properties.
   *
   * @param aProperties                the properties to read the interval from
   * @param aPropName                  the property name
   * @param aDefaultInternalScales     the default scales
   * @param aScreenResolution          the screen resolution
   *
   * @return the array of scales corresponding to the given property name. If the
   * property name is not found or incorrect, the default internal scales value
   * is returned.
   *
   */
  public static double[] readScaleArray(ALcyProperties aProperties,
                                        String aPropName,
                                        double[] aDefaultInternalScales,
                                        int aScreenResolution) {
    String[] scales_as_strings = aProperties.getStringArray(aPropName, null);
    // An absent or empty array returns the default instance itself, not a copy.
    if (scales_as_strings == null || scales_as_strings.length == 0) return aDefaultInternalScales;
    double[] scales = new double[scales_as_strings.length];
    // One unparsable entry discards the whole array and returns the default; no partial result is
    // kept.
    try {
      for (int index = 0; index < scales_as_strings.length; index++) {
        String scales_as_string = scales_as_strings[index];
        scales[index] = MapScaleConverter.mapScale2InternalScale(parseMapScale(scales_as_string), aScreenResolution, null);
      }
      return scales;
    }
    catch (IllegalArgumentException e) {
      LOGGER.warn(e.getMessage(), aProperties);
      return aDefaultInternalScales;
    }
  }

  /**
   * Reads a scale interval from the given lcy properties. The default interval is [0,max_value].
   * @param aProperties                the properties to read the interval from
   * @param aPropName                  the property name
   * @param aScreenResolution          the screen resolution
   *
   * @return the interval corresponding to the given property name. If the
   * property name is not found, the interval [0, Double.MAX_VALUE] is returned.
   */
  public static ILcdInterval readScaleInterval(ALcyProperties aProperties, String aPropName, int aScreenResolution) {
    // The default interval [0, MAX_VALUE] covers all scales.
    return readScaleIntervalWithDefault(aProperties, aPropName, new TLcdInterval(0.0d, Double.MAX_VALUE), aScreenResolution);
  }

  /**
   * Reads a scale interval from the given lcy properties. If there is no minimum, then it is set to zero, if
   * there is no maximum is set to Double.MAX_VALUE.
   * @param aProperties                the properties to read the interval from
   * @param aPropName                  the property name
   * @param aDefaultInternalScalesInterval the default interval
   * @param aScreenResolution          the screen resolution
   *
   * @return the interval corresponding to the given property name. If neither a min nor max is defined,
   * the supplied default is returned.
   *
   */
  public static ILcdInterval readScaleIntervalWithDefault(ALcyProperties aProperties,
                                                          String aPropName,
                                                          ILcdInterval aDefaultInternalScalesInterval,
                                                          int aScreenResolution) {
    LOGGER.trace("Retrieving " + aPropName, aProperties);

    // -1 marks "not present or invalid"; this works because parseMapScale rejects negative scales,
    // so a valid read is never below zero.
    double min = readMapScale(aProperties, aPropName + KEY_SEPARATOR + MIN_KEY, -1, aScreenResolution);
    double max = readMapScale(aProperties, aPropName + KEY_SEPARATOR + MAX_KEY, -1, aScreenResolution);
    if (min < 0 && max < 0) {
      return aDefaultInternalScalesInterval;
    } else {
      // With only one bound given, the other becomes open, e.g. only max present gives [0, max].
      min = min < 0 ? 0 : min;
      max = max < 0 ? Double.MAX_VALUE : max;
      return new TLcdInterval(min, max);
    }
  }

  private static double readMapScale(ALcyProperties aProperties,
                                     String aPropertyName,
                                     double aDefaultValue,
                                     int aScreenResolution) {
    String map_scale_as_string = aProperties.getString(aPropertyName, null);
    LOGGER.trace("Read scale: " + map_scale_as_string, aProperties);
    try {
      // An empty string is handled the same as an absent key, returning the default without
      // logging a warning.
      if (map_scale_as_string == null || map_scale_as_string.isEmpty()) return aDefaultValue;
      return MapScaleConverter.mapScale2InternalScale(parseMapScale(map_scale_as_string), aScreenResolution, null);
    } catch (IllegalArgumentException e) {
      LOGGER.warn(e.getMessage(), aProperties);
      return aDefaultValue;
    }
  }

  /**
   * Accepts "a/b" or a plain number. A zero denominator means MAX_VALUE, so "1/0" round-trips the
   * unbounded scale written by formatMapScale. NumberFormatException is an
   * IllegalArgumentException, so a bad plain number also reaches callers' catch blocks.
   */
  public static double parseMapScale(final String aMapScaleAsString) {
    double scale;
    if (aMapScaleAsString == null || aMapScaleAsString.isEmpty()) {
      throw new IllegalArgumentException("Could not parse[" + aMapScaleAsString + "]");
    }
    int slash_index = aMapScaleAsString.indexOf('/');
    if (slash_index >= 0) {  // when there is a '/', assume we have an expression of the form nominator/denominator
      try {
        // explicitly / specified.
        String nominator_as_string = aMapScaleAsString.substring(0, slash_index).trim();
        String denominator_as_string = aMapScaleAsString.substring(slash_index + 1).trim();
        double nominator = Double.valueOf(nominator_as_string);
        double denominator = Double.valueOf(denominator_as_string);
        if (denominator == 0) {
          scale = Double.MAX_VALUE;
        } else {
          scale = nominator / denominator;
        }
      } catch (NumberFormatException | IndexOutOfBoundsException e) {
        throw new IllegalArgumentException("Could not parse[" + aMapScaleAsString + "], returning default value.", e);
      }
    } else {
      scale = Double.valueOf(aMapScaleAsString.trim());
    }
    // NaN is not below zero and passes this check.
    if (scale < 0) throw new IllegalArgumentException("Invalid map scale [" + aMapScaleAsString + "]");
    return scale;
  }

  public static void writeImage(ALcyProperties aProperties, String aPropertyName, RenderedImage aImage) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try {
      // The image is stored as Base64-encoded PNG bytes so it fits in a string-valued property;
      // readImage decodes the same format.
      ImageIO.write(aImage, "png", outputStream);
      byte[] imageBytes = outputStream.toByteArray();
      String encodedImage = Base64.getEncoder().encodeToString(imageBytes);
      aProperties.put(aPropertyName, encodedImage);
    } finally {
      outputStream.close();
    }
  }

  public static RenderedImage readImage(ALcyProperties aProperties, String aPropertyName, RenderedImage aDefaultImage) throws IOException {
    String encodedImage = aProperties.getString(aPropertyName, null);
    if (encodedImage == null) {
      return aDefaultImage;
    } else {
      // A malformed Base64 value throws IllegalArgumentException. ImageIO.read returns null when
      // no reader recognizes the bytes, so a stored but unreadable value yields null, not the
      // default.
      byte[] imageBytes = Base64.getDecoder().decode(encodedImage);
      ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);
      BufferedImage image = ImageIO.read(inputStream);
      inputStream.close();
      return image;
    }
  }

  /**
   * Instantiates an object based on the specified class name,
   * verifies that the class name isn't null or points to an incorrect object,
   * and returns this object if everything works correctly.
   *
   * @param aProperties the properties
   * @param aClassNameKey the key of the class name
   * @param aClass a class type, extensions of which can be created by this method
   * @param aDefault This parameter will be returned if an exception was thrown while instantiating the extension.
   *
   * @return the instantiated extension object
   * @throws RuntimeException when the constructor of the class throws an exception
   */
  public static Object instantiateExtension(ALcyProperties aProperties, String aClassNameKey, Class aClass, ILcyLucyEnv aLucyEnv, Object aDefault) {
    String className = aProperties.getString(aClassNameKey, null);
    if (className != null) {
      try {
        // Try getting the class both with and without the context classloader.
        Class clazz;
        try {
          // The context class loader is tried first; the caller's loader is the fallback for
          // classes it cannot see.
          clazz = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        }
        catch (ClassNotFoundException ignore) {
          clazz = Class.forName(className);
        }
        Object new_instance = null;
        // Try to the constructor that takes a ILcyLucyEnv, but only do so if an instance
        // of ILcyLucyEnv is available.
        try {
          // The ILcyLucyEnv constructor is preferred; the no-argument constructor is used only
          // when there is no env or no such constructor.
          if (aLucyEnv != null) {
            Constructor constr = clazz.getConstructor(ILcyLucyEnv.class);
            new_instance = constr.newInstance(aLucyEnv);
          }
        } catch (NoSuchMethodException ignore) {
        }

        // Instantiate using empty constructor
        if (new_instance == null) {
          Constructor constr = clazz.getConstructor();
          new_instance = constr.newInstance((Object[]) null);
        }

        // The type check runs after construction, so a wrong class has already been instantiated
        // before it is rejected.
        if (!aClass.isInstance(new_instance)) {
          throw new ClassCastException();
        }

        return new_instance;
      }
      catch (ClassCastException ignore) {
        LOGGER.error("The object '" + className + "' is not an extension of " +
                     aClass.getName() + ". Using default instance.");
      }
      catch (ClassNotFoundException ignore) {
        LOGGER.error("Can't find the class '" + className + "'. Using default instance.");
      }
      catch (NoSuchMethodException ignore) {
        LOGGER.error("Can't find default constructor nor one with ILcyLucyEnv as argument in class '" + className + "'. Using default instance.");
      }
      catch (InstantiationException ignore) {
        LOGGER.error("Can't instantiate the object '" + className + "'. Using default instance.");
      }
      catch (IllegalAccessException ignore) {
        LOGGER.error("The object '" + className + "' is not accessible. Using default instance.");
      }
      catch (InvocationTargetException ignore) {
        throw new RuntimeException(ignore);
      }
    }
    return aDefault;
  }

  /**
   * Creates a copy of the given properties. The values themselves are not copied.
   *
   * @param aProperties the properties to be copied
   * @return the copy of the given properties
   */
  public static ALcyProperties copyProperties(ALcyProperties aProperties) {
    // Keys are copied into a new table, but values are shared by reference, so mutable values
    // remain linked to the source.
    TLcyProperties result = new TLcyProperties();
    Iterator<String> keys = aProperties.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      result.put(key, aProperties.get(key, null));
    }
    return result;
  }

  /**
   * Checks whether or not the lcy properties contain a key using the given
   * string as prefix.
   *
   * @param aPrefix the input prefix
   * @param aProperties the ALcyProperties object to be tested
   *
   * @return true if at least one key has the prefix, false otherwise
   */
  public static boolean hasKeyWithPrefix(final String aPrefix, ALcyProperties aProperties) {
    Iterator<String> keys = aProperties.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      if (key.startsWith(aPrefix)) return true;
    }
    return false;
  }

  /**
   * Returns the properties of aUpdatedProperties whose value differs from the one in aOriginalProperties.
   */
  public static TLcyStringProperties diffStringProperties(TLcyStringProperties aOriginalProperties, TLcyStringProperties aUpdatedProperties) {
    TLcyStringProperties result = new TLcyStringProperties();
    storeChanges(aOriginalProperties, aUpdatedProperties, result);
    return result;
  }

  /**
   * Clears aResult and fills it with the properties of aUpdatedProperties whose value differs
   * from the one in aOriginalProperties.
   */
  public static void storeChanges(ALcyProperties aOriginalProperties, ALcyProperties aUpdatedProperties, ALcyProperties aResult) {
    // aResult is cleared first, so it ends up holding only the changes. Keys removed in
    // aUpdatedProperties do not appear, because only the updated keys are walked.
    aResult.clear();
    Iterator<String> keys = aUpdatedProperties.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object originalProperty = aOriginalProperties.get(key, null);
      Object updatedProperty = aUpdatedProperties.get(key, null);
      if (!Objects.equals(originalProperty, updatedProperty)) {
        aResult.put(key, updatedProperty);
      }
    }
  }

  /**
   * Writes and removals go to both this table and the source while the source is still reachable.
   * Only String keys are forwarded.
   */
  private static class LcyBackedProperties extends Properties {
    private final WeakReference<ALcyProperties> sourceRef;

    private LcyBackedProperties(ALcyProperties aProperties) {
      sourceRef = new WeakReference<ALcyProperties>(aProperties);
      for (Iterator<String> iterator = aProperties.keys(); iterator.hasNext(); ) {
        Object o = iterator.next();
        // super.put is used so that the initial copy does not write every value back into the
        // source.
        super.put(o, aProperties.get((String) o, null));
      }
    }

    @Override
    public synchronized Object remove(Object key) {
      Object o = super.remove(key);
      ALcyProperties properties = sourceRef.get();
      if (properties != null && key instanceof String) {
        properties.remove((String) key);
      }
      return o;
    }

    @Override
    public synchronized Object put(Object key, Object value) {
      Object o = super.put(key, value);
      ALcyProperties properties = sourceRef.get();
      if (properties != null && key instanceof String) {
        properties.put((String) key, value);
      }
      return o;
    }
  }

  /**
   * Holds the target weakly so the listener does not keep the Java Properties alive; once the
   * target is collected, events are ignored.
   */
  private static class PropertyChangeSync implements PropertyChangeListener {
    private final WeakReference<Properties> targetRef;

    private PropertyChangeSync(Properties aProperties) {
      targetRef = new WeakReference<Properties>(aProperties);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      String key = evt.getPropertyName();
      Object newValue = evt.getNewValue();
      Properties properties = targetRef.get();
      if (properties != null) {
        // A null new value means the key was removed, because Properties cannot store null values.
        if (newValue == null) {
          properties.remove(key);
        } else {
          properties.put(key, newValue);
        }
      }
    }
  }
}
