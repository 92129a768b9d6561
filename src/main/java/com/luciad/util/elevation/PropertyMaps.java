package com.luciad.util.elevation;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains help methods for working with property maps.
 */
public class PropertyMaps {

  private PropertyMaps() {
  }

  /**
   * Returns a (mutable, non-null) copy of the given properties map.
   *
   * @param properties a map of properties
   * @return a mutable, no-null copy
   */
  public static Map<String, Object> copyOf(Map<String, Object> properties) {
    // The copy lets callers remove keys without changing the caller's map.
    return new HashMap<>(properties);
  }

  /**
   * Checks whether one of the given maps contain the given property key
   *
   * @param propertyKey     the property key
   * @param properties      the primary map
   * @param fallbackproperties the secondary map
   * @return {@code true} when the key is present in at least one of the maps
   */
  public static boolean containsProperty(String propertyKey, Map<String, Object> properties, Map<String, Object> fallbackproperties) {
    // Both maps must be non-null.
    return properties.containsKey(propertyKey) || fallbackproperties.containsKey(propertyKey);
  }

  /**
   * Asserts that the given properties map is empty. If this is not the case a {@link UnsupportedPropertiesException} is thrown.
   *
   * @param properties the properties to test
   * @throws UnsupportedPropertiesException when the given map is not empty
   */
  public static void assertNoUnsupported(Map<String, Object> properties) throws UnsupportedPropertiesException {
    // Callers remove every property they handle first, so any remaining key is unsupported.
    if (!properties.isEmpty()) {
      // The exception gets the keys of a copy, so later changes to the input map do not alter it.
      Map<String, Object> copy = copyOf(properties);
      throw new UnsupportedPropertiesException(copy.keySet());
    }
  }

  /**
   * Returns the value to the given key from any of the two given maps, removing it from the primary map.
   *
   * @param key     the property key
   * @param properties      the primary property map
   * @param fallbackProperties the secondary property map
   * @return the corresponding value
   * @throws MissingPropertyException when the key is not present in any of the given maps
   */
  public static Object getRequired(String key, Map<String, Object> properties, Map<String, Object> fallbackProperties) throws MissingPropertyException {
    // Presence is checked by key, so a key mapped to null still counts as present and can return
    // null.
    if (properties.containsKey(key) || fallbackProperties.containsKey(key)) {
      return remove(key, properties, fallbackProperties);
    } else {
      throw new MissingPropertyException(key);
    }
  }

  /**
   * Removes the given key from the primary map and returns its value; if that value is null, the value from the
   * secondary map is returned.
   *
   * @param key     the property key
   * @param properties      the primary map
   * @param fallbackProperties the secondary map
   * @return the corresponding value
   */
  public static Object remove(String key, Map<String, Object> properties, Map<String, Object> fallbackProperties) {
    // Only the primary map is changed; the fallback map is only read, so defaults stay available
    // for later lookups.
    Object value = properties.remove(key);
    if (value != null) {
      return value;
    }

    value = fallbackProperties.get(key);
    if (value != null) {
      return value;
    }

    // Null is returned when neither map has a non-null value.
    return null;
  }

  /**
   * Returns the value to a given key from any of the given maps. The primary map is consulted first.
   *
   * @param key     the property key
   * @param properties      the primary map
   * @param fallbackProperties the secondary map
   * @return the corresponding value
   */
  public static Object get(String key, Map<String, Object> properties, Map<String, Object> fallbackProperties) {
    Object value = properties.get(key);
    if (value != null) {
      return value;
    }

    value = fallbackProperties.get(key);
    if (value != null) {
      return value;
    }

    return null;
  }

  /**
   * Copies the given value to the given property maps (for the given propery key) - but only if the correspondings property key already exists.
   *
   * @param key      the property key
   * @param value       the value to set
   * @param properties       the primary property map
   * @param _properties the secondary property map
   */
  public static void setIfPresent(String key, Object value, Map<String, Object> properties, Map<String, Object> _properties) {
    // Absent keys are never added to either map.
    if (properties.containsKey(key)) {
      properties.put(key, value);
    }
    if (_properties.containsKey(key)) {
      _properties.put(key, value);
    }
  }
}
