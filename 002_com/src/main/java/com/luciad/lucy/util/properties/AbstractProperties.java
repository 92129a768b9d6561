package com.luciad.lucy.util.properties;

import com.luciad.event.PropertiesChangeEvent;
import com.luciad.internal.util.PropertyChangeDispatcher;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.WeakPropertyChangeListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * An implementation of the {@link ILcdPropertyChangeSource} interface.
 * </p>
 * <p>
 * The {@link #getString(String, String)} and {@link #setString(String, String)} family of method all store Strings. When methods like
 * {@link #getInt(String, int)} and {@link #setInt(String, int)} are invoked, it's transparently converted to a String, so that it's
 * predictable what and how something gets stored.
 * </p>
 * <p>
 * The {@link #getObject(String, Object, Class)} and {@link #setObject(String, Object, Class)} family of methods only store a
 * converted {@link String} for scalar {@link Class types} and arrays thereof. Values of other types are passed to
 * {@link AbstractProperties#getRawValue(String)} and {@link AbstractProperties#setRawValue(String, Object)} as is.
 * </p>
 * <p>
 * The {@link #getOrDefault(String, Object)} and {@link #setOrRemove(String, Object)} method store an object as is.
 * </p>
 */
public abstract class AbstractProperties implements ILcdPropertyChangeSource {

  private static Logger sLogger = LoggerFactory.getLogger(AbstractProperties.class.getName());

  /**
   * This method returns a view on the properties, where the prefix is removed from all the keys. Only keys that start with the prefix
   * and are longer than it are available. The subcomponent that receives the view only sees the properties it cares about, as a zero
   * prefix property set.
   * <p/>
   * When setting properties to this view, a prefix is added again.
   *
   * @param aPrefix The prefix of the property set to return.
   * @return A new property set that doesn't contain the prefix anymore.
   */
  public com.luciad.lucy.util.properties.AbstractProperties withPrefix(String aPrefix) {
    return new PrefixedProperties(aPrefix, this);
  }

  /**
   * Returns an instance of {@link UnmodifiableProperties}, that only returns unmodifiable views.
   *
   * @param aProperties The properties to view. Changes in the given properties will be reflected in the result.
   * @return An unmodifiable view on the given <code>aProperties</code>. Modification methods will throw an
   * UnsupportedOperationException.
   */
  public static com.luciad.lucy.util.properties.AbstractProperties unmodifiable(com.luciad.lucy.util.properties.AbstractProperties aProperties) {
    return new UnmodifiableProperties(aProperties);
  }

  private static final String ESCAPE = "\\";
  private static final String SPACE = " ";
  private static final String DOT = ".";
  private static final String COMMA = ",";

  /**
   * Listeners get events with this object as source, so a wrapper or composite can tell which
   * child fired.
   */
  private final PropertyChangeDispatcher changeSupport = new PropertyChangeDispatcher(this);
  /**
   * Stays true while a bulk copy runs, so every event but the last is marked as part of a batch.
   * Listeners can wait for the unbatched last event before reacting.
   */
  boolean batching = false;

  public AbstractProperties() {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    // A weak listener registered by name can never de-register itself, so only a warning is logged
    // here and the listener is still added.
    if (aListener instanceof WeakPropertyChangeListener) {
      sLogger.warn("The ALcdWeakPropertyChangeListener [" + aListener + "] is registered to an ALcyProperties instance [" + this + "] for a specific property name [" + aPropertyName + "]. The listener will never be able to de-register itself. Consult the class javadoc of ALcdWeakPropertyChangeListener for more information.");
    }
    changeSupport.addPropertyChangeListener(aPropertyName, aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aPropertyName, aListener);
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    return changeSupport.getPropertyChangeListeners();
  }

  public PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName) {
    return changeSupport.getPropertyChangeListeners(aPropertyName);
  }

  /**
   * Fires an event of type {@link PropertiesChangeEvent} when the given property changes. The batching flag of the event is
   * controlled by this class.
   *
   * @param aPropertyName The name of the changed property, or <code>null</code> for unknown properties.
   * @param aOldValue The old property value.
   * @param aNewValue The new property value.
   */
  public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    changeSupport.firePropertyChange(new PropertiesChangeEvent(this, aPropertyName, aOldValue, aNewValue, batching));
  }

  public String getString(String aKey, String aDefault) {
    return (String) getObject(aKey, aDefault, String.class);
  }

  public void setString(String aKey, String aValue) {
    setObject(aKey, aValue, String.class);
  }

  public String[] getStrings(String aKey, String[] aDefault) {
    return (String[]) getObject(aKey, aDefault, String[].class);
  }

  public void setStrings(String aKey, String[] aValue) {
    setObject(aKey, aValue, String[].class);
  }

  public Color getColor(String aKey, Color aDefault) {
    return (Color) getObject(aKey, aDefault, Color.class);
  }

  public void setColor(String aKey, Color aColor) {
    setObject(aKey, aColor, Color.class);
  }

  public Color[] getColors(String aKey, Color[] aDefault) {
    return (Color[]) getObject(aKey, aDefault, Color[].class);
  }

  public void setColors(String aKey, Color[] aValue) {
    setObject(aKey, aValue, Color[].class);
  }

  public boolean getBoolean(String aKey, boolean aDefault) {
    Boolean retval = (Boolean) getObject(aKey, aDefault, Boolean.class);
    return retval != null ? retval.booleanValue() : aDefault;
  }

  public void setBoolean(String aKey, boolean aValue) {
    setObject(aKey, aValue, Boolean.class);
  }

  public boolean[] getBooleans(String aKey, boolean[] aDefault) {
    return (boolean[]) getObject(aKey, aDefault, boolean[].class);
  }

  public void setBooleans(String aKey, boolean[] aValue) {
    setObject(aKey, aValue, boolean[].class);
  }

  public double getDouble(String aKey, double aDefault) {
    Double retval = (Double) getObject(aKey, aDefault, Double.class);
    return retval != null ? retval.doubleValue() : aDefault;
  }

  public void setDouble(String aKey, double aValue) {
    setObject(aKey, aValue, Double.class);
  }

  public double[] getDoubles(String aKey, double[] aDefault) {
    return (double[]) getObject(aKey, aDefault, double[].class);
  }

  public void setDoubles(String aKey, double[] aValue) {
    setObject(aKey, aValue, double[].class);
  }

  public float getFloat(String aKey, float aDefault) {
    Float retval = (Float) getObject(aKey, aDefault, Float.class);
    return retval != null ? retval.floatValue() : aDefault;
  }

  public void setFloat(String aKey, float aValue) {
    setObject(aKey, aValue, Float.class);
  }

  public float[] getFloats(String aKey, float[] aDefault) {
    return (float[]) getObject(aKey, aDefault, float[].class);
  }

  public void setFloats(String aKey, float[] aValue) {
    setObject(aKey, aValue, float[].class);
  }

  public int getInt(String aKey, int aDefault) {
    Integer retval = (Integer) getObject(aKey, aDefault, Integer.class);
    return retval != null ? retval.intValue() : aDefault;
  }

  public void setInt(String aKey, int aValue) {
    setObject(aKey, aValue, Integer.class);
  }

  public int[] getInts(String aKey, int[] aDefault) {
    return (int[]) getObject(aKey, aDefault, int[].class);
  }

  public void setInts(String aKey, int[] aValue) {
    setObject(aKey, aValue, int[].class);
  }

  public long getLong(String aKey, long aDefault) {
    Long retval = (Long) getObject(aKey, aDefault, Long.class);
    return retval != null ? retval.longValue() : aDefault;
  }

  public void setLong(String aKey, long aValue) {
    setObject(aKey, aValue, Long.class);
  }

  public long[] getLongs(String aKey, long[] aDefault) {
    return (long[]) getObject(aKey, aDefault, long[].class);
  }

  public void setLongs(String aKey, long[] aValue) {
    setObject(aKey, aValue, long[].class);
  }

  /**
   * A scalar type, or an array of scalars, is parsed from the stored String. Any other type is
   * returned as stored only if it is assignable to aType. A missing, unparseable or mismatched
   * value yields aDefault.
   */
  public Object getObject(String aKey, Object aDefault, Class aType) {
    checkKey(aKey);

    // Returns the default value unless a valid value of the requested type is stored in this property object.
    Object retval = aDefault;

    if (isSupportedType(aType)) {
      // we support this type: parse the string stored in this property object.
      if (aType.isArray()) {
        retval = getArray(aKey, aDefault, aType);
      } else {
        Object value = getRawValue(aKey);
        // A supported type stored as a non-String object, for instance through setOrRemove, is
        // ignored and the default is returned.
        if (value instanceof String) {
          retval = parseValue(aKey, (String) value, aDefault, aType);
        }
      }
    } else {
      Object value = getRawValue(aKey);
      if (value != null && aType.isAssignableFrom(value.getClass())) {
        // we do not support this type: return the stored value as is.
        retval = value;
      }
    }

    return retval;
  }

  public void setObject(String aKey, Object aObject, Class aType) {
    checkKey(aKey);

    // Passing null removes the key, because null values are never stored.
    if (aObject == null) {
      remove(aKey);
    } else if (isSupportedType(aType)) {
      // we support this type: put the value as a string in this property object.
      if (aType.isArray()) {
        setArray(aKey, aObject, aType);
      } else {
        // Storing a supported scalar as a String keeps the stored form independent of the caller's
        // boxed type. For example, setInt(k, 5) stores "5".
        setRawValue(aKey, formatValue(aObject, aType, false));
      }
    } else {
      // we do not support this type: put it in this property object as is.
      setRawValue(aKey, aObject);
    }
  }

  /**
   * Both null and empty keys are rejected, so the prefix views and the "key.nr" array keys never
   * see an empty key.
   */
  private void checkKey(String aKey) {
    if (aKey == null || aKey.isEmpty()) {
      throw new IllegalArgumentException("Key[" + aKey + "] must have at least length 1");
    }
  }

  public Object getOrDefault(String aKey, Object aDefaultValue) {
    checkKey(aKey);
    Object result = getRawValue(aKey);
    if (result == null) {
      return aDefaultValue;
    } else {
      return result;
    }
  }

  public void setOrRemove(String aKey, Object object) {
    checkKey(aKey);
    if (object != null) {
      setRawValue(aKey, object);
    } else {
      remove(aKey);
    }
  }

  /**
   * Returns the unparsed value in this properties object. This value might be a String, but this is not guaranteed. Returns
   * <code>null</code> if the value doesn't exist.
   *
   * @param aKey The key to query.
   *
   * @return <code>null</code> if nothing was stored under the <code>aKey</code> key, or the unparsed value otherwise.
   */
  protected abstract Object getRawValue(String aKey);

  /**
   * Stores the value in this object, without any parsing.
   *
   * @param aKey The key under which to store the value.
   * @param aValue The value to store.
   */
  protected abstract void setRawValue(String aKey, Object aValue);

  /**
   * Returns true if the given type is supported by this property class.
   *
   * @param aType A type to check.
   *
   * @return True if the type is supported by this property class.
   */
  private boolean isSupportedType(Class aType) {
    if (aType.isArray()) {
      return isScalarType(aType.getComponentType());
    } else {
      return isScalarType(aType);
    }
  }

  /**
   * Returns true if the given type is a scalar one. This class only supports handling of scalar values, an arrays thereof.
   *
   * @param aType The type to check.
   *
   * @return True if the type is a scalar one.
   */
  private boolean isScalarType(Class aType) {
    return aType == String.class || aType == Color.class
           || aType == Boolean.class || aType == boolean.class
           || aType == Double.class || aType == double.class
           || aType == Float.class || aType == float.class
           || aType == Integer.class || aType == int.class
           || aType == Long.class || aType == long.class;
  }

  public abstract void remove(String aKey);

  public abstract int size();

  public boolean isEmpty() {
    return !keyIterator().hasNext();
  }

  public abstract boolean containsKey(String aKey);

  public abstract Iterator<String> keyIterator();

  public abstract void clear();

  /**
   * Only keys whose values differ are written, and batching is cleared before the last write, so
   * exactly one unbatched event ends the copy. Keys that exist only in this object are kept.
   */
  public void copyFrom(final AbstractProperties aProperties) {
    try {
      batching = true;
      ArrayList differingKeys = differingKeys(aProperties, this);

      Iterator iterator = differingKeys.iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        // If nothing differs, no event is fired at all.
        if (!iterator.hasNext()) {
          batching = false;
        }
        Object value = aProperties.getOrDefault(key, null);
        setOrRemove(key, value);
      }
    } finally {
      batching = false;
    }
  }

  /**
   * The map's keys must be Strings, because each key is cast during iteration. A null map value
   * removes the key.
   */
  public void putAll(Map aMap) {
    try {
      batching = true;
      ArrayList differingKeys = mapDifferingKeys(aMap, this);

      Iterator iterator = differingKeys.iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        if (!iterator.hasNext()) {
          batching = false;
        }
        Object value = aMap.get(key);
        setOrRemove(key, value);
      }
    } finally {
      batching = false;
    }
  }

  /**
   * Transfers the differences between two property sets to the target: keys that are missing from the source are removed from the
   * target, and values that differ are copied from the source.
   *
   * @param aSourceLayer The property set to copy from.
   * @param aTargetLayer The property set to modify.
   */
  public static void copyChanges(AbstractProperties aSourceLayer, AbstractProperties aTargetLayer) {
    try {
      aTargetLayer.batching = true;

      ArrayList<String> missingKeys = keysMissingFrom(aSourceLayer, aTargetLayer);
      ArrayList<String> differingKeys = differingKeys(aSourceLayer, aTargetLayer);

      // First remove some stuff.
      int removed = 0;
      // The total covers removals and updates together, so only the very last change overall fires
      // unbatched.
      int totalRemoved = missingKeys.size() + differingKeys.size();
      for (String key : missingKeys) {
        ++removed;
        if (removed == totalRemoved) {
          aTargetLayer.batching = false;
        }
        aTargetLayer.remove(key);
      }
      for (String key : differingKeys) {
        ++removed;
        if (removed == totalRemoved) {
          aTargetLayer.batching = false;
        }
        aTargetLayer.setOrRemove(key, aSourceLayer.getOrDefault(key, null));
      }
    } finally {
      aTargetLayer.batching = false;
    }
  }

  /**
   * Returns a list of all keys existing in the given <code>aTarget</code> property set which don't exist in the given
   * <code>aSource</code> property set.
   *
   * @param aSource The property set to compare against
   * @param aTarget The property set to compare
   * @return a list of key strings that are missing from <code>aSource</code>
   */
  private static ArrayList<String> keysMissingFrom(final com.luciad.lucy.util.properties.AbstractProperties aSource, final com.luciad.lucy.util.properties.AbstractProperties aTarget) {
    ArrayList<String> result = new ArrayList<String>();
    Iterator<String> iterator = aTarget.keyIterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      if (!aSource.containsKey(key)) {
        result.add(key);
      }
    }
    return result;
  }

  /**
   * Returns a list of all keys of the given <code>aSource</code> property set for which the value is not the same in the given
   * <code>aTarget</code> property set.
   *
   * @param aSource The property set to compare against
   * @param aTarget The property set to compare
   * @return a list of key strings for which the value differs
   */
  private static ArrayList<String> differingKeys(final com.luciad.lucy.util.properties.AbstractProperties aSource, final com.luciad.lucy.util.properties.AbstractProperties aTarget) {
    ArrayList<String> result = new ArrayList<String>();
    Iterator<String> iterator = aSource.keyIterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      // The methods below return null if the value doesn't exist. AbstractProperties don't support storing null.
      if (!aSource.getOrDefault(key, null).equals(aTarget.getOrDefault(key, null))) {
        result.add(key);
      }
    }
    return result;
  }

  private static ArrayList mapDifferingKeys(Map<String, Object> aMap, com.luciad.lucy.util.properties.AbstractProperties aProperties) {
    ArrayList result = new ArrayList();
    for (String key : aMap.keySet()) {
      Object value = aProperties.getOrDefault(key, null);
      // Objects.equals is needed here because a map may hold null values, unlike properties.
      if (!Objects.equals(aMap.get(key), value)) {
        result.add(key);
      }
    }
    return result;
  }

  /**
   * Formats any supported scalar type into a String.
   *
   * @param aValue The boxed value to format. The type of the value must match <code>aType</code>.
   * @param aType The type to format. See {@link #isScalarType(Class)} for a list of supported types.
   * @param aUsingSemiColons if true, semi-colons are used as separator (for colors), instead of commas. This is useful when formatting
   * colors in arrays.
   * @return The string-formatted value.
   */
  private String formatValue(Object aValue, Object aType, boolean aUsingSemiColons) {
    if (aType == String.class) {
      return (String) aValue;
    } else if (aType == Color.class) {
      // Color components are wrapped in parentheses.
      String delimiter = aUsingSemiColons ? ";" : ",";
      Color color = (Color) aValue;
      if (color.getAlpha() != 0xFF) {
        return "(" + color.getRed() + delimiter + color.getGreen() + delimiter + color.getBlue() + delimiter + color.getAlpha() + ")";
      } else {
        return "(" + color.getRed() + delimiter + color.getGreen() + delimiter + color.getBlue() + ")";
      }
    } else if ((aType == Boolean.class) || (aType == Boolean.TYPE)) {
      // The cast works for primitive types as well, because the value arrives boxed, either
      // through autoboxing or through Array.get.
      return Boolean.toString(((Boolean) aValue).booleanValue());
    } else if ((aType == Double.class) || (aType == Double.TYPE)) {
      return Double.toString(((Double) aValue).doubleValue());
    } else if ((aType == Float.class) || (aType == Float.TYPE)) {
      return Float.toString(((Float) aValue).floatValue());
    } else if ((aType == Integer.class) || (aType == Integer.TYPE)) {
      return Integer.toString(((Integer) aValue).intValue());
    } else if ((aType == Long.class) || (aType == Long.TYPE)) {
      return Long.toString(((Long) aValue).longValue());
    } else {
      throw new IllegalArgumentException("Invalid type[" + aType + "] for value[" + aValue + "]");
    }
  }

  /**
   * Parses an integer from the given string. This method trims the string before invoking {@link Integer#parseInt(String)}. The
   * underlying {@link Integer#parseInt(String)} method doesn't accept trailing or leading spaces.
   *
   * @param aValue The string containing the numerical part.
   * @return The parsed integer
   */
  private int parseInt(final String aValue) throws NumberFormatException {
    return Integer.parseInt(aValue.trim());
  }

  /**
   * Parse an object of the given type with the specified additional parameters.
   *
   * @param aKey The key - only used for an error message. Can be <code>null</code>.
   * @param aValue The String to parse into the appropriate type.
   * @param aDefault The default to return.
   * @param aType The class to parse for. See {@link #isScalarType(Class)} for a list of supported types.
   *
   * @return a parsed object. If the value can't be parsed, or the <code>aValue</code> is <code>null</code>, then the
   * <code>aDefault</code> value is returned.
   */
  private Object parseValue(String aKey, String aValue, Object aDefault, Class aType) {

    // String values skip parsing, so an empty String is still returned as is for String.class.
    if (aValue == null) {
      return aDefault;
    } else if (aType == String.class) {
      // strings don't need to be parsed, so save some cycles.
      return aValue;
    } else if (aValue.isEmpty()) {
      // empty strings can't be parsed into any of the other types.
      warnUnparseable(aKey, aValue, aDefault, aType);
      return aDefault;
    }

    try {
      if (aType == Color.class) {
        // Remove some parentheses, if any
        String valueWithoutParentheses = aValue.replaceAll(".*\\(\\s*(.*)\\s*\\).*", "$1");
        // The components are separated by commas, or by semi-colons when the color was formatted as part of an array.
        int parts = 4;
        String[] rgba = valueWithoutParentheses.split(COMMA);
        // If a comma split gives 3 or 4 parts it is used. Otherwise the value is split again on
        // semicolons, which covers colors formatted inside arrays.
        if (rgba.length < 3 || rgba.length > parts) {
          rgba = valueWithoutParentheses.split(";");
        }
        if (rgba.length == 3) {
          // The Color constructor throws IllegalArgumentException for components outside 0..255.
          // That exception is not caught here, unlike a NumberFormatException.
          return new Color(parseInt(rgba[0]), parseInt(rgba[1]), parseInt(rgba[2]));
        } else if (rgba.length == parts) {
          return new Color(parseInt(rgba[0]), parseInt(rgba[1]), parseInt(rgba[2]), parseInt(rgba[3]));
        } else {
          warnUnparseable(aKey, aValue, aDefault, aType);
          return aDefault;
        }

      } else if ((aType == Boolean.class) || (aType == Boolean.TYPE)) {
        // Boolean.valueOf never throws: any text other than "true", in any letter case, parses to
        // false.
        return Boolean.valueOf(aValue);
      } else if ((aType == Double.class) || (aType == Double.TYPE)) {
        return Double.valueOf(aValue);
      } else if ((aType == Float.class) || (aType == Float.TYPE)) {
        return Float.valueOf(aValue);
      } else if ((aType == Integer.class) || (aType == Integer.TYPE)) {
        return Integer.valueOf(aValue);
      } else if ((aType == Long.class) || (aType == Long.TYPE)) {
        return Long.valueOf(aValue);
      } else {
        throw new IllegalArgumentException("Invalid type[" + aType + "] for value[" + aValue + "] and default[" + aDefault + "]");
      }
    } catch (NumberFormatException e) {
      warnUnparseable(aKey, aValue, aDefault, aType);
      return aDefault;
    }
  }

  private void warnUnparseable(String aKey, String aValue, Object aDefault, Class aType) {
    sLogger.warn("Can't parse key[" + aKey + "] with value[" + aValue + "] of type[" + aType + "], returning default[" + aDefault + "]");
  }

  /**
   * Parse an array of the given type with the specified additional parameters.
   *
   * @param aKey The key - only used for an error message. Can be <code>null</code>.
   * @param aValues The String to parse into the appropriate type.
   * @param aType The class to parse for. See {@link #isScalarType(Class)} for a list of supported types.
   *
   * @return the parsed array, or <code>null</code> if <code>aValues</code> is <code>null</code>.
   */
  private Object parseArray(String aKey, String[] aValues, Class aType) {
    if (aValues == null) {
      return null;
    }
    Object target = java.lang.reflect.Array.newInstance(aType, aValues.length);
    for (int i = 0; i < aValues.length; i++) {
      // Each element that cannot be parsed becomes null in the array. For a primitive element
      // type, Array.set then throws on that null.
      java.lang.reflect.Array.set(target, i, parseValue(aKey, aValues[i], null, aType));
    }
    return target;
  }

  /**
   * Format an array of values into an array of Strings.
   *
   * @param aValues The array to format.
   * @param aElementType The type of elements in the array.
   *
   * @return an array of formatted values, one for each element of the given array. If the given array is <code>null</code>, then
   * <code>null</code> is also returned.
   */
  private String[] formatArray(Object aValues, Class aElementType) {
    if (aValues == null) {
      return null;
    }

    String[] target = new String[java.lang.reflect.Array.getLength(aValues)];
    for (int i = 0; i < target.length; i++) {
      target[i] = formatValue(java.lang.reflect.Array.get(aValues, i), aElementType, true);
    }
    return target;
  }

  /**
   * Returns an array from this object. First, looks if there is a key aKey.nr. If so, the array length should be stored
   * there. Then, aKey.0, aKey.1, ..., aKey.(nr - 1) should contain the Strings defining the elements of the array. If, however, there
   * is no such aKey.nr, then the key can contain a comma-separated list. If aKey is also unavailable, aDefault is returned.
   *
   * @param aKey The key to query.
   * @param aDefault The default value if the key is not available.
   * @param aType The type to query for. Must be an array type.
   *
   * @return the parsed array for the given key, or the default if the key doesn't exist.
   */
  private Object getArray(String aKey, Object aDefault, Class aType) {
    Class elementType = aType.getComponentType();

    // first check whether aKey.nr exists.
    int len = getInt(aKey + ".nr", -1);
    if (len < 0) {
      String value = (String) getRawValue(aKey);
      // Splitting happens before unescaping, so an escaped comma stays inside its element.
      // Trimming comes before unescaping, so an escaped trailing space survives it.
      return value == null ? aDefault : parseArray(aKey, unescapeArray(trimArray(splitList(value))), elementType);
    }

    // read the len elements of the list, starting from aKey.0 up-to-including aKey.(len-1).
    // make sure all the keys exist - otherwise return the default value.
    String[] target = new String[len];
    for (int i = 0; i < len; i++) {
      String value = (String) getRawValue(aKey + "." + i);
      if (value == null) {
        // If any indexed element is missing, the whole array falls back to the default instead of
        // returning a partial array.
        return aDefault;
      }
      // do not parse the value yet - this will be done in one batch at the end.
      target[i] = value;
    }

    return parseArray(aKey, target, elementType);
  }

  /**
   * Sets the given array in this properties object as a comma-separated list.
   *
   * @param aKey The key to query.
   * @param aValues The (array) values to store.
   * @param aType The type of the array.
   */
  private void setArray(String aKey, Object aValues, Class aType) {
    String[] parts = formatArray(aValues, aType.getComponentType());
    // Writing always uses the single-key comma form, never the "aKey.nr" form. An empty array is
    // stored as "", which reads back as an empty array.
    setRawValue(aKey, String.join(COMMA, escapeArray(parts)));
  }

  /**
   * Splits a comma-separated list of values into separate values. This method will also properly handle escaped commas.
   *
   * @param aList The comma-separated list of values.
   *
   * @return The separated parts or <code>null</code> if <code>aList</code> is <code>null</code>.
   */
  private String[] splitList(String aList) {
    if (aList == null) {
      return null;
    }
    if (aList.isEmpty()) {
      // An empty string gives zero elements rather than one empty element.
      return new String[0];
    }

    ArrayList<String> target = new ArrayList<String>();
    int start = 0;
    int index = indexOfUnescapedComma(aList, start);
    while (index >= 0) {
      target.add(aList.substring(start, index));
      start = index + COMMA.length();
      index = indexOfUnescapedComma(aList, start);
    }
    target.add(aList.substring(start));
    return target.toArray(new String[target.size()]);
  }

  /**
   * Returns the index of the first comma-character that doesn't occur after an escape sequence.
   *
   * @param aList A list with potentially a comma.
   * @param aStart The start of the search.
   *
   * @return -1 if no such comma exists, the index of such a comma otherwise.
   */
  private int indexOfUnescapedComma(String aList, int aStart) {
    int index = aList.indexOf(COMMA, aStart);
    // This checks only the one character before the comma. A comma preceded by an escaped
    // backslash is therefore still treated as escaped.
    while (index - ESCAPE.length() >= 0 && ESCAPE.equals(aList.substring(index - ESCAPE.length(), index))) {
      // There is an escape followed by a comma. This means that we found an escaped comma.
      index = aList.indexOf(COMMA, index + 1);
    }

    return index;
  }

  /**
   * Trims an array of values. Might be useful after splitting a list.
   *
   * @param aList a list of values to apply trimValue() to. Values might include something like "value1, value2,value3".
   *
   * @return An array with the strings, but where leading and trailing spaces got removed.
   */
  private String[] trimArray(String[] aList) {
    if (aList == null) {
      return null;
    }
    String[] target = new String[aList.length];
    for (int i = 0; i < target.length; i++) {
      target[i] = aList[i] == null ? null : trimValue(aList[i]);
    }
    return target;
  }

  /**
   * Trims a string. Might be useful after splitting a comma-separated list, where trailing spaces are evil.
   *
   * @param aValue a value that potentially has trailing or leading spaces, and maybe one escaped one.
   *
   * @return the given value without leading and trailing spaces, but keeping the space of a trailing escaped space.
   */
  private String trimValue(String aValue) {
    if (aValue == null) {
      return null;
    }
    // The check is made on the raw value, before unescaping has removed the backslash. Trim
    // removes the trailing space, and this adds it back.
    if (aValue.endsWith(ESCAPE + SPACE)) {
      return aValue.trim() + SPACE;
    }
    return aValue.trim();
  }

  /**
   * Escapes commas and spaces in a list of values, with an escape char.
   *
   * @param aList A list of values.
   *
   * @return A list with escapes in front of commas, as well as escapes before spaces.
   */
  private String[] escapeArray(String[] aList) {
    if (aList == null) {
      return null;
    }
    String[] target = new String[aList.length];
    for (int i = 0; i < target.length; i++) {
      String value = aList[i];
      // Commas are escaped before spaces. Since spaces are escaped as well, they survive the
      // trimming done on read.
      target[i] = (value == null ? null : replaceLiteral(replaceLiteral(value, COMMA, ESCAPE + COMMA), SPACE, ESCAPE + SPACE));
    }
    return target;
  }

  /**
   * Unescapes commas and spaces in a list of values.
   *
   * @param aList A list of values.
   *
   * @return A list with removed escape characters in front of spaces and commas.
   */
  private String[] unescapeArray(String[] aList) {
    if (aList == null) {
      return null;
    }
    String[] target = new String[aList.length];
    for (int i = 0; i < target.length; i++) {
      String value = aList[i];
      // Unescaping undoes escapeArray in the reverse order: spaces first, then commas.
      target[i] = (value == null ? null : replaceLiteral(replaceLiteral(value, ESCAPE + SPACE, SPACE), ESCAPE + COMMA, COMMA));
    }
    return target;
  }

  /**
   * Replaces all occurrences of <code>aTarget</code> with <code>aReplacement</code> in the given string. This method doesn't use
   * regular expressions.
   *
   * @param aString The string whose occurrences to replace.
   * @param aTarget The target to look for.
   * @param aReplacement The string to replace any occurrence of <code>aTarget</code> in <code>aString</code> with.
   * @return A modified string where occurrences of <code>aTarget</code> will be replaced with <code>aReplacement</code>.
   */
  private static String replaceLiteral(String aString, String aTarget, String aReplacement) {
    StringBuffer sb = new StringBuffer(aString.length());

    int start = 0;
    // Stopping at the string end means a match at the very end appends nothing more. An empty
    // target is never passed here.
    while (start >= 0 && start < aString.length()) {
      int index = aString.indexOf(aTarget, start);
      if (index >= 0) {
        sb.append(aString, start, index);
        sb.append(aReplacement);
        start = index + aTarget.length();
      } else {
        sb.append(aString.substring(start));
        start = -1;
      }
    }

    return sb.toString();
  }

}
