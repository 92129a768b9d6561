package com.luciad.internal;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a system property, i.e. a value of type {@code T}
 * that can be set using the {@link System#setProperty(String, String)} and {@link System#getProperty(String)} APIs.
 *
 * @param <T> The property type. Must be one of: {@link Boolean}, {@link Integer}, {@link Double}, {@link Float}.
 */
public class SystemProperty<T> {

  private static final com.luciad.util.logging.Logger defaultLogger = LoggerFactory.getLogger(SystemProperty.class);

  /**
   * Keyed by property key, shared across threads and guarded by synchronizing on the map itself.
   */
  private static final Map<String, SystemProperty> registry = new HashMap<>();

  /**
   * Creates a property of type {@link Boolean}, with the default value provided.
   *
   * @param pKey          Must not be {@code null}
   * @param pDefaultValue The default value used if no system property with given key is found
   * @param pLogger       The logger used to log messages on this property; if {@code null} a default {@link #defaultLogger} is used
   *
   * @return the property registered under the given key
   *
   * @throws NullPointerException if pKey is {@code null}
   */
  public static SystemProperty<Boolean> ofBoolean(String pKey, boolean pDefaultValue, com.luciad.util.logging.Logger pLogger) {
    return create(pKey, Boolean.class, pDefaultValue, pLogger);
  }

  /**
   * Creates a property of type {@link Integer}, with the default value provided.
   *
   * @param pKey          Must not be {@code null}
   * @param pDefaultValue The default value used if no system property with given key is found
   * @param pLogger       The logger used to log messages on this property; if {@code null} a default {@link #defaultLogger} is used
   *
   * @return the property registered under the given key
   *
   * @throws NullPointerException if pKey is {@code null}
   */
  public static SystemProperty<Integer> ofInteger(String pKey, int pDefaultValue, com.luciad.util.logging.Logger pLogger) {
    return create(pKey, Integer.class, pDefaultValue, pLogger);
  }

  /**
   * Creates a property of type {@link Double}, with the default value provided.
   *
   * @param pKey          Must not be {@code null}
   * @param pDefaultValue The default value used if no system property with given key is found
   * @param pLogger       The logger used to log messages on this property; if {@code null} a default {@link #defaultLogger} is used
   *
   * @return the property registered under the given key
   *
   * @throws NullPointerException if pKey is {@code null}
   */
  public static SystemProperty<Double> ofDouble(String pKey, double pDefaultValue, com.luciad.util.logging.Logger pLogger) {
    return create(pKey, Double.class, pDefaultValue, pLogger);
  }

  /**
   * Creates a property of type {@link Float}, with the default value provided.
   *
   * @param pKey          Must not be {@code null}
   * @param pDefaultValue The default value used if no system property with given key is found
   * @param pLogger       The logger used to log messages on this property; if {@code null} a default {@link #defaultLogger} is used
   *
   * @return the property registered under the given key
   *
   * @throws NullPointerException if pKey is {@code null}
   */
  public static SystemProperty<Float> ofFloat(String pKey, float pDefaultValue, com.luciad.util.logging.Logger pLogger) {
    return create(pKey, Float.class, pDefaultValue, pLogger);
  }

  private static <T> SystemProperty<T> create(String pKey, Class<T> pType, T pDefaultValue, com.luciad.util.logging.Logger pLogger) {
    if (pKey == null) {
      throw new NullPointerException("Key");
    }
    if (pType == null) {
      throw new NullPointerException("Type");
    }
    if (pDefaultValue == null) {
      throw new NullPointerException("Default value");
    }
    // Repeated calls with the same key return one shared instance; the logger of the first call is
    // kept and later loggers are ignored.
    synchronized (registry) {
      SystemProperty<T> prop = registry.get(pKey);
      if (prop == null) {
        prop = new SystemProperty<>(pKey, pType, pDefaultValue, pLogger);
        registry.put(pKey, prop);
      }
      // Check type and default value
      if (!prop.type.equals(pType)) {
        throw new IllegalStateException("Property type does not match: expected=" + pType + " but got " + prop.type);
      }
      // Defaults compare with equals, so ofDouble(key, 0.0, ...) followed by ofDouble(key, -0.0,
      // ...) throws, because Double.equals tells them apart.
      if (!prop.defaultValue.equals(pDefaultValue)) {
        throw new IllegalStateException("Property default value does not match: expected=" + pDefaultValue + " but got " + prop.defaultValue);
      }
      return prop;
    }
  }

  private final String key;
  private final Class<T> type;
  private final T defaultValue;

  private final Logger logger;

  private boolean usingDefault;
  private T value;

  private SystemProperty(String pKey, Class<T> pType, T pDefaultValue, com.luciad.util.logging.Logger pLogger) {
    this.logger = pLogger != null ? pLogger : defaultLogger;
    this.key = pKey;
    this.type = pType;
    this.defaultValue = pDefaultValue;
  }

  /**
   * @return the key as provided in the factory method
   */
  public String getKey() {
    return key;
  }

  /**
   * @return the current value of this property: it is the value of the system property with the given key; or the default value if no system property with
   * this key is defined
   */
  @SuppressWarnings("unchecked")
  public synchronized T getValue() {
    // A null value means not read yet. After the first read the result is cached, so later changes
    // made directly through System.setProperty are not seen.
    if (value == null) {
      // Retrieve property
      T val = defaultValue;
      boolean usingDefault = true;
      String prop = System.getProperty(key, null);
      try {
        if (prop != null) {
          val = parse(prop, type);
          usingDefault = false;
        }
      } catch (RuntimeException e) {
        // On a parse failure the default stays in effect and the property still counts as unset.
        logger.warn("Could not parse system property [" + key + "]; " + e.getMessage(), e);
      }

      // value must be assigned before logValue, which calls getValue; otherwise getValue would
      // read and log again recursively.
      this.value = val;
      this.usingDefault = usingDefault;
      logValue();
    }
    return value;
  }

  /**
   * Sets the value of the system property, and updates the System property with the new value.
   */
  public synchronized void setValue(T pVal) {
    // Passing null clears the cache, so the next getValue reads the system property again;
    // System.setProperty then holds the text "null".
    this.value = pVal;
    this.usingDefault = false;
    System.setProperty(key, String.valueOf(value));
    logValue();
  }

  /**
   * @return true if this property has been set
   */
  public synchronized boolean isSet() {
    return !this.isUsingDefault();
  }

  /**
   * @return true if this property has not been set, and the default value is returned instead
   */
  public synchronized boolean isUsingDefault() {
    // Forces the first read so usingDefault reflects the system property.
    getValue();
    return usingDefault;
  }

  /**
   * Logs the current value of this property at debug level
   */
  public void logValue() {
    // Not synchronized itself; getValue takes the lock.
    if (logger.isDebugEnabled()) {
      logger.debug(key + " = " + getValue());
    }
  }

  private T parse(String pValue, Class<T> pType) {
    if (pType == Boolean.class) {
      //noinspection unchecked
      return (T) Boolean.valueOf(Boolean.parseBoolean(pValue));
    }
    if (pType == Integer.class) {
      //noinspection unchecked
      return (T) Integer.valueOf(Integer.parseInt(pValue));
    }
    if (pType == Double.class) {
      //noinspection unchecked
      return (T) Double.valueOf(Double.parseDouble(pValue));
    }
    if (pType == Float.class) {
      //noinspection unchecked
      return (T) Float.valueOf(Float.parseFloat(pValue));
    }
    // Only reached for types other than the four factory types, which no caller of create passes.
    throw new IllegalArgumentException("Could not parse system property [" + key + "], it should be a " + type.getSimpleName() + " but got [" + pValue + "]");
  }
}
