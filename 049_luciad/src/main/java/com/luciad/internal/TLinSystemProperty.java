/*
 * Keeps one shared, typed holder per system property key, created through the static getters and
 * stored in a registry guarded by its own lock. A holder reads the JVM system property on its
 * first getValue call, parses it as Boolean, Integer or Double, falls back to the default when the
 * property is absent or unparsable, and caches the result. setValue overwrites the cache and
 * writes the property back. Requesting an existing key with a different type or default throws
 * IllegalStateException.
 */
package com.luciad.internal;

import com.luciad.util.logging.ILcdLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows the querying and setting of system properties.
 */
public class TLinSystemProperty<T> {

  /**
   * Maps each key to its holder; every read and write happens in getOrCreate while holding this
   * map's monitor.
   */
  private static final Map<String, TLinSystemProperty> registry = new HashMap<String, TLinSystemProperty>();

  private final String key;
  private final Class<T> type;
  private final T defaultValue;
  private final ILcdLogger fLogger;

  /**
   * Null means the property has not been resolved yet, so getValue reads and parses it again.
   */
  private T value;
  /**
   * True when the cached value came from defaultValue rather than from a parsed or set value.
   */
  private boolean isDefaultValue;


  public static TLinSystemProperty<Boolean> getBoolean(String aKey, boolean aDefaultValue, ILcdLogger aLogger) {
    return getOrCreate(aKey, Boolean.class, aDefaultValue, aLogger);
  }

  public static TLinSystemProperty<Integer> getInt(String aKey, int aDefaultValue, ILcdLogger aLogger) {
    return getOrCreate(aKey, Integer.class, aDefaultValue, aLogger);
  }

  public static TLinSystemProperty<Double> getDouble(String aKey, double aDefaultValue, ILcdLogger aLogger) {
    return getOrCreate(aKey, Double.class, aDefaultValue, aLogger);
  }

  private static <T> TLinSystemProperty<T> getOrCreate(String aKey, Class<T> aType, T aDefaultValue, ILcdLogger aLogger) {
    if (aKey == null) {throw new NullPointerException("Key");}
    if (aType == null) {throw new NullPointerException("Type");}
    if (aDefaultValue == null) {throw new NullPointerException("Default value");}
    if (aLogger == null) {throw new NullPointerException("Logger");}
    synchronized (registry) {
      @SuppressWarnings("unchecked")
      TLinSystemProperty<T> toReturn = registry.get(aKey);
      if (toReturn == null) {
        toReturn = new TLinSystemProperty<T>(aKey, aType, aDefaultValue, aLogger);
        registry.put(aKey, toReturn);
      }
      // These checks also run for existing entries, so getInt("k", 1, log) followed by getInt("k",
      // 2, log) throws because the defaults 1 and 2 differ.
      if (!toReturn.type.equals(aType)) {
        throw new IllegalStateException("Property type does not match: expected=" + aType + " but got " + toReturn.type);
      }
      if (!toReturn.defaultValue.equals(aDefaultValue)) {
        throw new IllegalStateException("Property default value does not match: expected=" + aDefaultValue + " but got " + toReturn.defaultValue);
      }
      return toReturn;
    }
  }

  private TLinSystemProperty(String aKey, Class<T> aType, T aDefaultValue, ILcdLogger aLogger) {
    fLogger = aLogger;
    key = aKey;
    type = aType;
    defaultValue = aDefaultValue;
  }

  public String getKey() {
    return key;
  }

  public synchronized T getValue() {
    T result = value;
    if (result == null) {
      boolean isDefault = true;
      String property;
      result = defaultValue;
      // Suppose an Integer property holds "abc". parseInt throws, a warning is logged, the result
      // stays the default, and isDefault stays true.
      property = System.getProperty(key, null);
      try {
        if (property != null) {
          result = parseValue(property, type);
          isDefault = false;
        }
      } catch (RuntimeException e) {
        fLogger.warn("Could not parse system property [" + key + "], it should be an " + type.getSimpleName() + " but got [" + property + "]");
      }
      // Once a value is cached, changes to the system property made outside setValue are no longer
      // seen.
      value = result;
      isDefaultValue = isDefault;
      // logValue calls getValue again. The monitor is reentrant, and the value is now cached, so
      // no second parse happens.
      logValue();
    }
    return result;
  }

  public synchronized void setValue(T v) {
    value = v;
    isDefaultValue = false;
    // The value is written back so code that reads System.getProperty directly sees the same text.
    System.setProperty(key, String.valueOf(value));
    logValue();
  }

  public synchronized boolean isDefault() {
    // getValue forces the lazy read first, so the flag describes the resolved value.
    getValue();
    return isDefaultValue;
  }

  public void logValue() {
    if (fLogger.isDebugEnabled()) {
      fLogger.debug(key + " = " + getValue());
    }
  }

  @SuppressWarnings("unchecked")
  private T parseValue(String aProperty, Class<T> aType) {
    // parseBoolean never throws. Any text other than "true" (ignoring case) gives false, and that
    // still counts as a non-default value.
    if (aType == Boolean.class) {
      return (T) Boolean.valueOf(Boolean.parseBoolean(aProperty));
    } else if (aType == Integer.class) {
      return (T) Integer.valueOf(Integer.parseInt(aProperty));
    } else if (aType == Double.class) {
      return (T) Double.valueOf(Double.parseDouble(aProperty));
    } else {
      throw new IllegalArgumentException("Cannot parse " + aType);
    }
  }

  
}
