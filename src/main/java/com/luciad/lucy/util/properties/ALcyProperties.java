/*
 * Stores typed settings as text under dotted keys, on top of storage supplied by subclasses
 * through getImpl and putImpl. Typed get and put send String, Color, boolean, double, float, int,
 * long and arrays of these through formatValue and parseValue, so the storage holds strings. Other
 * types are stored as objects and read back only when assignable to the requested class. Arrays
 * are written as one comma-joined string with commas and spaces backslash-escaped, and are read
 * either from that form or from a "key.nr" count plus "key.0", "key.1" and so on. The bulk
 * operations putAll and synchronizeSFCT raise the adjusting flag so that change events fired
 * during them, except the last, are marked as adjusting.
 */
package com.luciad.lucy.util.properties;

import com.luciad.beans.TLcdPropertyChangeEvent;
import com.luciad.internal.util.TLinWeakPropertyChangeSupport;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Abstract superclass for all property nodes. Does type conversion.
 */
public abstract class ALcyProperties implements ILcdPropertyChangeSource {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcyProperties.class.getName());

  /**
   * These constants drive the array encoding: DELIMITER separates elements, ESCAPE before a comma
   * or space makes it part of an element, and KEY_SEPARATOR joins an array key with "nr" or an
   * element index.
   */
  private static final String ESCAPE = "\\";
  private static final String SPACE = " ";
  private static final String KEY_SEPARATOR = ".";
  private static final String DELIMITER = ",";

  /**
   * Change support belongs to this instance only; each event it fires carries the value the
   * adjusting field has at that moment.
   */
  private final TLinWeakPropertyChangeSupport propertyChangeSupport = new TLinWeakPropertyChangeSupport(this);

  /**
   * If true, fired property change events are marked as adjusting (used in putAll()).
   */
  boolean adjusting = false;


  /**
   * Creates a lightweight view of this properties node from the given sub node key.
   *
   * @param aKeyPrefix for the root of the subset
   *
   * @return A new {@link com.luciad.lucy.util.properties.ALcyProperties} with the root pointed at the given key.
   */
  public ALcyProperties subset(String aKeyPrefix) {
    return new PrefixedProperties(aKeyPrefix, this);
  }

  /**
   * Creates an unmodifiable view of the given properties.
   *
   * @param aProperties The properties to be wrapped.
   *
   * @return An unmodifiable view of the given properties.
   */
  public static ALcyProperties unmodifiable(ALcyProperties aProperties) {
    return new UnmodifiableProperties(aProperties);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    // Registration still goes ahead after the warning; the warning only reports that a weak
    // listener bound to one property name cannot de-register itself.
    if (aListener instanceof ALcdWeakPropertyChangeListener) {
      sLogger.warn("The ALcdWeakPropertyChangeListener [" + aListener + "] is registered " +
                   "to an ALcyProperties instance [" + this + "] for a specific property name [" + aPropertyName + "]. " +
                   "The listener will never be able to de-register itself. " +
                   "Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    propertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyName, aListener);
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    return propertyChangeSupport.getPropertyChangeListeners();
  }

  public PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName) {
    return propertyChangeSupport.getPropertyChangeListeners(aPropertyName);
  }

  protected void firePropertyChange(String aKey, Object aOldValue, Object aNewValue) {
    // The adjusting field is read when the event is built, so putAll and synchronizeSFCT set the
    // flag on and off around their put and remove calls to mark events fired during them.
    propertyChangeSupport.firePropertyChange(new TLcdPropertyChangeEvent(this, aKey, aOldValue, aNewValue, adjusting));
  }

  public String getString(String aKey, String aDefault) {
    return (String) get(aKey, aDefault, String.class);
  }

  public void putString(String aKey, String aValue) {
    put(aKey, aValue, String.class);
  }

  public String[] getStringArray(String aKey, String[] aDefault) {
    return (String[]) get(aKey, aDefault, String[].class);
  }

  public void putStringArray(String aKey, String[] aValue) {
    put(aKey, aValue, String[].class);
  }

  public Color getColor(String aKey, Color aDefault) {
    return (Color) get(aKey, aDefault, Color.class);
  }

  public void putColor(String aKey, Color aValue) {
    put(aKey, aValue, Color.class);
  }

  public Color[] getColorArray(String aKey, Color[] aDefault) {
    return (Color[]) get(aKey, aDefault, Color[].class);
  }

  public void putColorArray(String aKey, Color[] aValue) {
    put(aKey, aValue, Color[].class);
  }

  public boolean getBoolean(String aKey, boolean aDefault) {
    // A missing, non-text or unparsable value comes back as the boxed default; a stored "yes"
    // parses to false because Boolean.valueOf accepts only "true", ignoring case.
    Boolean return_value = (Boolean) get(aKey, aDefault, Boolean.class);
    return return_value != null ? return_value : aDefault;
  }

  public void putBoolean(String aKey, boolean aValue) {
    put(aKey, aValue, Boolean.class);
  }

  public boolean[] getBooleanArray(String aKey, boolean[] aDefault) {
    return (boolean[]) get(aKey, aDefault, boolean[].class);
  }

  public void putBooleanArray(String aKey, boolean[] aValue) {
    put(aKey, aValue, boolean[].class);
  }

  public double getDouble(String aKey, double aDefault) {
    Double return_value = (Double) get(aKey, aDefault, Double.class);
    return return_value != null ? return_value : aDefault;
  }

  public void putDouble(String aKey, double aValue) {
    put(aKey, aValue, Double.class);
  }

  public double[] getDoubleArray(String aKey, double[] aDefault) {
    return (double[]) get(aKey, aDefault, double[].class);
  }

  public void putDoubleArray(String aKey, double[] aValue) {
    put(aKey, aValue, double[].class);
  }

  public float getFloat(String aKey, float aDefault) {
    Float return_value = (Float) get(aKey, aDefault, Float.class);
    return return_value != null ? return_value : aDefault;
  }

  public void putFloat(String aKey, float aValue) {
    put(aKey, aValue, Float.class);
  }

  public float[] getFloatArray(String aKey, float[] aDefault) {
    return (float[]) get(aKey, aDefault, float[].class);
  }

  public void putFloatArray(String aKey, float[] aValue) {
    put(aKey, aValue, float[].class);
  }

  public int getInt(String aKey, int aDefault) {
    // Integer.valueOf does not trim, so a stored " 5" fails to parse and the default is returned
    // with a warning, while getDouble accepts " 5" because Double.valueOf ignores surrounding
    // whitespace.
    Integer return_value = (Integer) get(aKey, aDefault, Integer.class);
    return return_value != null ? return_value : aDefault;
  }

  public void putInt(String aKey, int aValue) {
    put(aKey, aValue, Integer.class);
  }

  public int[] getIntArray(String aKey, int[] aDefault) {
    return (int[]) get(aKey, aDefault, int[].class);
  }

  public void putIntArray(String aKey, int[] aValue) {
    put(aKey, aValue, int[].class);
  }

  public long getLong(String aKey, long aDefault) {
    Long return_value = (Long) get(aKey, aDefault, Long.class);
    return return_value != null ? return_value : aDefault;
  }

  public void putLong(String aKey, long aValue) {
    put(aKey, aValue, Long.class);
  }

  public long[] getLongArray(String aKey, long[] aDefault) {
    return (long[]) get(aKey, aDefault, long[].class);
  }

  public void putLongArray(String aKey, long[] aValue) {
    put(aKey, aValue, long[].class);
  }

  /**
   * Supported scalar types are parsed only from String values: after put("n", 5) through the
   * untyped put, getInt("n", 0) returns 0 because the stored Integer is not text. Arrays go
   * through getArrayValue, and an unsupported type gets the stored object only if it is an
   * instance of aType, otherwise the default.
   */
  public Object get(String aKey, Object aDefault, Class aType) {
    checkKey(aKey);
    Object result = aDefault;
    if (isSupportedType(aType)) {
      if (aType.isArray()) {
        result = getArrayValue(aKey, aDefault, aType);
      } else {
        Object value = getImpl(aKey);
        if (value instanceof String) {
          result = parseValue(aKey, (String) value, aDefault, aType);
        }
      }
    } else {
      Object value = getImpl(aKey);
      if (value != null && aType.isAssignableFrom(value.getClass())) {
        result = value;
      }
    }
    return result;
  }

  /**
   * A null value removes the key instead of storing null, for every type; supported scalars are
   * stored as formatted text, arrays as one escaped joined string, and other types as the object
   * itself.
   */
  public void put(String aKey, Object aValue, Class aType) {
    checkKey(aKey);
    if (aValue == null) {
      remove(aKey);
    } else if (isSupportedType(aType)) {
      if (aType.isArray()) {
        putArray(aKey, aValue, aType);
      } else {
        putImpl(aKey, formatValue(aValue, aType, false));
      }
    } else {
      putImpl(aKey, aValue);
    }
  }

  private void checkKey(String aKey) {
    // Typed and untyped get and put all reject a null or empty key with IllegalArgumentException
    // before touching storage.
    if (aKey == null || aKey.isEmpty()) {
      throw new IllegalArgumentException("Key[" + aKey + "] must have at least length 1");
    }
  }

  /**
   * Returns the stored object without conversion; the default applies only when getImpl yields
   * null, so a stored empty string is returned as it is.
   */
  public Object get(String aKey, Object aDefault) {
    checkKey(aKey);
    Object value = getImpl(aKey);
    if (value == null) {
      return aDefault;
    }
    return value;
  }

  public void put(String aKey, Object aValue) {
    checkKey(aKey);
    if (aValue != null) {
      putImpl(aKey, aValue);
    } else {
      remove(aKey);
    }
  }

  protected abstract Object getImpl(String aKey);

  protected abstract void putImpl(String aKey, Object aValue);

  private boolean isSupportedType(Class aType) {
    // For array types the component type decides, so int[] and Integer[] are both supported, while
    // Object[] is stored as a raw object.
    if (aType.isArray()) {
      return isSupportedComponentType(aType.getComponentType());
    }
    return isSupportedComponentType(aType);
  }

  private boolean isSupportedComponentType(Class aType) {
    return aType == String.class ||
           aType == Color.class ||
           aType == Boolean.class || aType == boolean.class ||
           aType == Double.class || aType == double.class ||
           aType == Float.class || aType == float.class ||
           aType == Integer.class || aType == int.class ||
           aType == Long.class || aType == long.class;
  }

  public abstract void remove(String aKey);

  public abstract int size();

  public abstract boolean containsKey(String aKey);

  public abstract Iterator<String> keys();

  public abstract void clear();

  /**
   * Copies the keys and values from the given properties to this properties.
   * All resulting property change events except the last one are marked as adjusting.
   *
   * @param aProperties keys, values to copy
   */
  public void putAll(ALcyProperties aProperties) {
    try {
      // The flag is raised for the whole copy and dropped just before the last put, so only that
      // put's event is non-adjusting; finally resets it even if a put throws.
      adjusting = true;
      // Only keys whose source value differs from the destination's are copied, so unchanged keys
      // cause no put and no event, and destination keys absent from the source are left in place.
      ArrayList<String> to_be_copied = keysToCopy(aProperties, this);
      Iterator<String> from_keys = to_be_copied.iterator();
      while (from_keys.hasNext()) {
        String key = from_keys.next();
        if (!from_keys.hasNext()) {
          adjusting = false;
        }
        // Values travel through the untyped get and put, so stored objects are copied without
        // string conversion.
        put(key, aProperties.get(key, null));
      }
    } finally {
      adjusting = false;
    }
  }

  public void putAll(Map aMap) {
    try {
      adjusting = true;
      // Map keys are cast to String, so a non-String key throws ClassCastException. Objects.equals
      // skips a key mapped to null when the destination also lacks it; if the destination has that
      // key, it is copied and put removes it.
      ArrayList to_be_copied = mapKeysToCopy(aMap, this);
      Iterator from_keys = to_be_copied.iterator();
      while (from_keys.hasNext()) {
        String key = (String) from_keys.next();
        if (!from_keys.hasNext()) {
          adjusting = false;
        }
        put(key, aMap.get(key));
      }
    } finally {
      adjusting = false;
    }
  }

  /**
   * Makes the destination instance equal to the source instance.
   * All resulting property change events except the last one are marked as adjusting.
   *
   * @param aSource           contains source tree
   * @param aDestinationSFCT instance that should equal the source instance
   */
  public static void synchronizeSFCT(ALcyProperties aSource, ALcyProperties aDestinationSFCT) {
    try {
      aDestinationSFCT.adjusting = true;
      // Both lists are built before any change, so the loop over the destination's keys does not
      // run while keys are being removed.
      ArrayList<String> to_be_removed = keysToRemove(aSource, aDestinationSFCT);
      ArrayList<String> to_be_copied = keysToCopy(aSource, aDestinationSFCT);
      // One counter spans both lists, so only the very last change overall is non-adjusting; with
      // 2 keys to remove and 1 to copy, modify_count is 3 and the single copy is that last change.
      int modify_count = to_be_removed.size() +
                         to_be_copied.size();
      int modified_count = 0;
      for (String key : to_be_removed) {
        if (++modified_count == modify_count) {
          aDestinationSFCT.adjusting = false;
        }
        aDestinationSFCT.remove(key);
      }
      for (String key : to_be_copied) {
        if (++modified_count == modify_count) {
          aDestinationSFCT.adjusting = false;
        }
        aDestinationSFCT.put(key, aSource.get(key, null));
      }
    } finally {
      aDestinationSFCT.adjusting = false;
    }
  }

  private static ArrayList<String> keysToRemove(ALcyProperties aSource, ALcyProperties aDestinationSFCT) {
    ArrayList<String> to_be_removed = new ArrayList<>();
    Iterator<String> to_keys = aDestinationSFCT.keys();
    while (to_keys.hasNext()) {
      String key = to_keys.next();
      if (!aSource.containsKey(key)) {
        to_be_removed.add(key);
      }
    }
    return to_be_removed;
  }

  /**
   * Compares the raw stored objects with equals, so a key whose source value equals the
   * destination's value is not copied.
   */
  private static ArrayList<String> keysToCopy(ALcyProperties aSource, ALcyProperties aDestinationSFCT) {
    ArrayList<String> to_be_copied = new ArrayList<>();
    Iterator<String> from_keys = aSource.keys();
    while (from_keys.hasNext()) {
      String key = from_keys.next();
      Object value = aSource.get(key, null);
      if (!value.equals(aDestinationSFCT.get(key, null))) {
        to_be_copied.add(key);
      }
    }
    return to_be_copied;
  }

  private static ArrayList mapKeysToCopy(Map aSource, ALcyProperties aDestinationSFCT) {
    ArrayList<String> to_be_copied = new ArrayList<>();
    for (Object o : aSource.keySet()) {
      String key = (String) o;
      Object value = aSource.get(key);
      if (!Objects.equals(value, aDestinationSFCT.get(key, null))) {
        to_be_copied.add(key);
      }
    }
    return to_be_copied;
  }

  /**
   * aForArray switches the Color separator to ';' because ',' already separates array elements:
   * Color(10,20,30) becomes "(10,20,30)" alone but "(10;20;30)" inside an array. Alpha is appended
   * only when it is not 255, as in "(10,20,30,128)". Other types use their wrapper's toString, and
   * any other type throws.
   */
  private String formatValue(Object aValue, Object aType, boolean aForArray) {
    if (aType == String.class) {
      return (String) aValue;
    } else if (aType == Color.class) {
      String sep = aForArray ? ";" : ",";
      Color value = (Color) aValue;
      if (value.getAlpha() != 255) {
        return "(" + value.getRed() + sep + value.getGreen() + sep + value.getBlue() + sep + value.getAlpha() + ")";
      } else {
        return "(" + value.getRed() + sep + value.getGreen() + sep + value.getBlue() + ")";
      }
    } else if (aType == Boolean.class || aType == boolean.class) {
      return Boolean.toString((Boolean) aValue);
    } else if (aType == Double.class || aType == double.class) {
      return Double.toString((Double) aValue);
    } else if (aType == Float.class || aType == float.class) {
      return Float.toString((Float) aValue);
    } else if (aType == Integer.class || aType == int.class) {
      return Integer.toString((Integer) aValue);
    } else if (aType == Long.class || aType == long.class) {
      return Long.toString((Long) aValue);
    }
    throw new IllegalArgumentException("Invalid type[" + aType + "] for value[" + aValue + "]");
  }

  private int parseInt(String aInt) throws NumberFormatException {
    // Trimming lets Color text with spaces, such as "(10, 20, 30)", parse.
    return Integer.parseInt(aInt.trim());
  }

  private Object parseValue(String aKey, String aValue, Object aDefault, Class aType) {
    if (aValue == null) {
      return aDefault;
    } else if (aType == String.class) {
      return aValue;
    } else if (aValue.isEmpty()) {
      logParseFailure(aKey, aValue, aDefault, aType);
      return aDefault;
    }
    try {
      if (aType == Color.class) {
        // The greedy pattern keeps the text between the last '(' and the last ')' after it; text
        // without parentheses does not match and is kept whole, so "10,20,30" also parses.
        String no_braces = aValue.replaceAll(".*\\(\\s*(.*)\\s*\\).*", "$1");
        String[] rgba = no_braces.split(",");
        // Commas are tried first; if they do not give 3 or 4 parts, the text is split on ';', the
        // array-mode separator. For example, "10;20;30" gives 1 part on ',' and 3 on ';'.
        if (rgba.length < 3 || rgba.length > 4) {
          rgba = no_braces.split(";");
        }
        if (rgba.length == 3) {
          // Components outside 0..255 make the Color constructor throw IllegalArgumentException;
          // only NumberFormatException is caught below.
          return new Color(parseInt(rgba[0]), parseInt(rgba[1]), parseInt(rgba[2]));
        } else if (rgba.length == 4) {
          return new Color(parseInt(rgba[0]), parseInt(rgba[1]), parseInt(rgba[2]), parseInt(rgba[3]));
        } else {
          logParseFailure(aKey, aValue, aDefault, aType);
          return aDefault;
        }
      } else if (aType == Boolean.class || aType == boolean.class) {
        return Boolean.valueOf(aValue);
      } else if (aType == Double.class || aType == double.class) {
        return Double.valueOf(aValue);
      } else if (aType == Float.class || aType == float.class) {
        return Float.valueOf(aValue);
      } else if (aType == Integer.class || aType == int.class) {
        return Integer.valueOf(aValue);
      } else if (aType == Long.class || aType == long.class) {
        return Long.valueOf(aValue);
      }
    } catch (NumberFormatException nfe) {
      logParseFailure(aKey, aValue, aDefault, aType);
      return aDefault;
    }
    // Reached only for a type that none of the branches above handles.
    throw new IllegalArgumentException("Invalid type[" + aType + "] for value[" + aValue + "] and default[" + aDefault + "]");
  }

  private void logParseFailure(String aKey, String aValue, Object aDefault, Class aType) {
    sLogger.warn("Can't parse key[" + aKey + "] with value[" + aValue + "] of type[" + aType + "], returning default[" + aDefault + "]");
  }

  private Object parseArray(String aKey, String[] aStrings, Class aComponentType) {
    if (aStrings == null) {
      return null;
    }
    // For a primitive component type Array.newInstance gives a primitive array, and Array.set
    // unboxes each parsed wrapper into it.
    Object array = Array.newInstance(aComponentType, aStrings.length);
    for (int i = 0; i < aStrings.length; i++) {
      // Elements that fail to parse become null. For a primitive component type, a null element
      // makes the whole result null, so the caller falls back to the default array.
      Object result = parseValue(aKey, aStrings[i], null, aComponentType);
      if (result == null && aComponentType.isPrimitive()) {
        return null;
      }
      Array.set(array, i, result);
    }
    return array;
  }

  private String[] toStringArray(Object aArray, Class aComponentType) {
    if (aArray == null) {
      return null;
    }
    String[] strings = new String[Array.getLength(aArray)];
    for (int i = 0; i < strings.length; i++) {
      // Elements are formatted in array mode, so Color elements use ';' and cannot clash with the
      // element delimiter; Array.get boxes primitive elements before formatting.
      strings[i] = formatValue(Array.get(aArray, i), aComponentType, true);
    }
    return strings;
  }

  private Object getArrayValue(String aKey, Object aDefaultArray, Class aArrayType) {
    Class componentType = aArrayType.getComponentType();
    // A non-negative integer under "key.nr" selects the indexed layout; getInt also returns -1
    // when that key is missing or unparsable, which selects the single-string layout.
    int n = getInt(aKey + KEY_SEPARATOR + "nr", -1);
    if (n < 0) {
      String value = (String) getImpl(aKey);
      // The single-string form is split on unescaped commas, trimmed, unescaped and then parsed,
      // so "1, 2,3" becomes {1,2,3} for int[]; a missing key or an unparsable primitive element
      // returns the default.
      Object parsed = value == null ? null : parseArray(aKey, unescapeAll(trimAll(splitEscaped(value))), componentType);
      return parsed == null ? aDefaultArray : parsed;
    } else {
      String[] result = new String[n];
      // In the indexed form, "k.nr"=2 with "k.0"="a" and "k.1"="b" gives {"a","b"}; one missing
      // entry returns the default, and these entries are parsed without trimming or unescaping.
      for (int i = 0; i < n; i++) {
        String value = (String) getImpl(aKey + KEY_SEPARATOR + i);
        if (value == null) {
          return aDefaultArray;
        }
        result[i] = value;
      }
      Object parsed = parseArray(aKey, result, componentType);
      return parsed == null ? aDefaultArray : parsed;
    }
  }

  private void putArray(String aKey, Object aArray, Class aArrayType) {
    // Always writes the single-string form under aKey itself: {"a b","c,d"} is stored as "a\
    // b,c\,d", and an empty array is stored as an empty string, which splitEscaped reads back as
    // an empty array.
    putImpl(aKey, String.join(",", escapeAll(toStringArray(aArray, aArrayType.getComponentType()))));
  }

  /**
   * Pieces keep their escapes, which unescapeAll removes after trimAll; "a\,b,c" splits into
   * "a\,b" and "c", and a trailing comma yields a trailing empty piece.
   */
  private String[] splitEscaped(String aString) {
    if (aString == null) {
      return null;
    } else if (aString.isEmpty()) {
      return new String[] {};
    }
    ArrayList<String> subs = new ArrayList<>();
    int prev = 0;
    int index = indexOfUnescapedDelimiter(aString, prev);
    while (index >= 0) {
      subs.add(aString.substring(prev, index));
      prev = index + DELIMITER.length();
      index = indexOfUnescapedDelimiter(aString, prev);
    }
    subs.add(aString.substring(prev));
    return subs.toArray(new String[subs.size()]);
  }

  private int indexOfUnescapedDelimiter(String aString, int aStartIndex) {
    int index = aString.indexOf(DELIMITER, aStartIndex);
    // A comma directly preceded by the escape is skipped and the search resumes after it; when no
    // comma remains, index is -1, the condition fails and -1 is returned.
    while (index - ESCAPE.length() >= 0 && ESCAPE.equals(aString.substring(index - ESCAPE.length(), index))) {
      index = aString.indexOf(DELIMITER, index + 1);
    }
    return index;
  }

  private String[] trimAll(String[] aStrings) {
    if (aStrings == null) {
      return null;
    }
    String[] escaped = new String[aStrings.length];
    for (int i = 0; i < escaped.length; i++) {
      escaped[i] = aStrings[i] == null ? null : trim(aStrings[i]);
    }
    return escaped;
  }

  private String trim(String aString) {
    if (aString == null) {
      return null;
    } else if (aString.endsWith(ESCAPE + SPACE)) {
      return aString.trim() + SPACE;
    }
    return aString.trim();
  }

  private String[] escapeAll(String[] aStrings) {
    if (aStrings == null) {
      return null;
    }
    String[] escaped = new String[aStrings.length];
    for (int i = 0; i < escaped.length; i++) {
      String value = aStrings[i];
      // Commas are escaped before spaces, and unescapeAll undoes them in reverse order; escaping
      // spaces keeps an element's leading and trailing spaces from being removed by trim when the
      // array is read.
      escaped[i] = value == null ? null : replace(replace(value, DELIMITER, ESCAPE + DELIMITER), SPACE, ESCAPE + SPACE);
    }
    return escaped;
  }

  private String[] unescapeAll(String[] aStrings) {
    if (aStrings == null) {
      return null;
    }
    String[] unescaped = new String[aStrings.length];
    for (int i = 0; i < unescaped.length; i++) {
      String value = aStrings[i];
      unescaped[i] = value == null ? null : replace(replace(value, ESCAPE + SPACE, SPACE), ESCAPE + DELIMITER, DELIMITER);
    }
    return unescaped;
  }

  private static String replace(String aString, String target, String replacement) {
    // Replaces literally, not by regex, scanning left to right without overlap; an empty input
    // returns an empty string because the loop never runs.
    StringBuffer buffer = new StringBuffer(aString.length());
    int index = 0;
    while (index >= 0 && index < aString.length()) {
      int search = aString.indexOf(target, index);
      if (search >= 0) {
        buffer.append(aString.substring(index, search));
        buffer.append(replacement);
        index = search + target.length();
      } else {
        buffer.append(aString.substring(index));
        index = -1;
      }
    }
    return buffer.toString();
  }
}
