/*
 * Gives typed, lazily read handles on system properties, one per key, held in a static registry.
 * The factory methods go through getOrCreate, which reuses a key's handle and throws when a later
 * request gives another type or default. getValue reads and parses the property on first use,
 * falls back to the default when it is absent or fails to parse, and caches the result. setValue
 * replaces that cache, and isDefault reports whether the cached value came from the default.
 */
package com.luciad.internal;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class TLinSystemProperty<T> {
  private static final ILcdLogger defaultLogger = TLcdLoggerFactory.getLogger(TLinSystemProperty.class);
  /**
   * Registry of every handle created, keyed by property key; it is only read and filled in
   * getOrCreate, under a lock on the map itself.
   */
  private static final Map<String, TLinSystemProperty> properties = new HashMap<>();

  private final String key;
  private final Class<T> type;
  private final T defaultValue;
  private final ILcdLogger logger;

  private boolean defaultValueUsed;
  private T cachedValue;

  public static TLinSystemProperty<Boolean> getBoolean(String aKey, boolean aDefaultValue, ILcdLogger aLogger) {
    return getOrCreate(aKey, Boolean.class, aDefaultValue, aLogger);
  }

  public static TLinSystemProperty<Integer> getInt(String aKey, int aDefaultValue, ILcdLogger aLogger) {
    return getOrCreate(aKey, Integer.class, aDefaultValue, aLogger);
  }

  public static TLinSystemProperty<Float> getFloat(String aKey, float aDefaultValue, ILcdLogger aLogger) {
    return getOrCreate(aKey, Float.class, aDefaultValue, aLogger);
  }

  private static <T> TLinSystemProperty<T> getOrCreate(String aKey, Class<T> aType, T aDefaultValue, ILcdLogger aLogger) {
    if (aKey == null) {
      throw new NullPointerException("Key");
    }

    if (aType == null) {
      throw new NullPointerException("Type");
    }

    if (aDefaultValue == null) {
      throw new NullPointerException("Default value");
    }

    synchronized (properties) {
      TLinSystemProperty property = properties.get(aKey);

      if (property == null) {
        property = new TLinSystemProperty(aKey, aType, aDefaultValue, aLogger);
        properties.put(aKey, property);
      }

      // A key keeps the type and default of its first request: getInt("k", 5, null) followed by
      // getInt("k", 6, null) throws here, and getBoolean on the same key throws at the type check
      // above.
      if (!property.type.equals(aType)) {
        throw new IllegalStateException("Property type does not match: expected=" + aType + " but got " + property.type);
      }

      if (!property.defaultValue.equals(aDefaultValue)) {
        throw new IllegalStateException("Property default value does not match: expected=" + aDefaultValue + " but got " + property.defaultValue);
      }

      return property;
    }
  }

  private TLinSystemProperty(String aKey, Class<T> aType, T aDefaultValue, ILcdLogger aLogger) {
    this.logger = aLogger != null ? aLogger : defaultLogger;
    this.key = aKey;
    this.type = aType;
    this.defaultValue = aDefaultValue;
  }

  public String getKey() {
    return key;
  }

  public synchronized T getValue() {
    T value = cachedValue;

    // Null means not yet read, because setValue rejects null; once filled, the cache is never
    // cleared, so later changes to the system property are not seen.
    if (value == null) {
      boolean isDefault = true;
      value = defaultValue;
      String property = System.getProperty(key, null);
      try {
        if (property != null) {
          value = parseValue(property, type);
          isDefault = false;
        }
      } catch (RuntimeException e) {
        logger.warn("Could not parse system property [" + key + "]; " + e.getMessage(), e);
      }

      // The cache is filled before logValue, which calls getValue again; that inner call then
      // returns the cached value instead of recursing.
      cachedValue = value;
      defaultValueUsed = isDefault;
      logValue();
    }

    return value;
  }

  /**
   * Sets the value in code, in place of the system property or the default: {@link #getValue()}
   * returns it from now on, and {@link #isDefault()} is false.
   */
  public synchronized void setValue(T aValue) {
    if (aValue == null) {
      throw new NullPointerException("Value");
    }
    cachedValue = aValue;
    defaultValueUsed = false;
    logValue();
  }

  public synchronized boolean isDefault() {
    getValue(); // To make sure we parse the property.

    return defaultValueUsed;
  }

  public void logValue() {
    if (logger.isDebugEnabled()) {
      logger.debug(key + " = " + getValue());
    }
  }

  private T parseValue(String aProperty, Class<T> aType) {
    if (aType == Boolean.class) {
      // Any text other than "true", ignoring case, parses as false and never fails, so it does not
      // count as the default.
      return (T) Boolean.valueOf(Boolean.parseBoolean(aProperty));
    }

    if (aType == Integer.class) {
      return (T) Integer.valueOf(Integer.parseInt(aProperty));
    }

    if (aType == Double.class) {
      return (T) Double.valueOf(Double.parseDouble(aProperty));
    }

    if (aType == Float.class) {
      return (T) Float.valueOf(Float.parseFloat(aProperty));
    }

    throw new IllegalArgumentException("Could not parse system property [" + key + "], it should be a " + type.getSimpleName() + " but got [" + aProperty + "]");
  }
}
