package com.luciad.internal;

/**
 * Convenience methods to retrieve {@link System#getProperty(String) system properties}.
 */
public final class SystemProperties {

  private SystemProperties() {
  }

  /**
   * Retrieves the value of the system property that is identified by the given name. The boolean value is
   * {@code false} by default.
   *
   * @param pName The system property name.
   *
   * @return The value retrieved from the system properties. {@code False} is returned when no boolean value is
   * available or when an invalid name is given.
   */
  public static boolean getBoolean(String pName) {
    return getBoolean(pName, false);
  }

  /**
   * Retrieves the value of the system property that is identified by the given name. If no value can be found, the
   * provided default is returned.
   *
   * @param pName         The system property name.
   * @param pDefaultValue The default to return should no value be found in the system properties.
   *
   * @return The value retrieved from the system properties, or the default value.
   */
  public static boolean getBoolean(String pName, boolean pDefaultValue) {
    // System.getProperty throws on a null or empty name, so both cases return the default before
    // the call.
    if (pName == null || pName.isEmpty()) {
      return pDefaultValue;
    }
    String lValue = System.getProperty(pName);
    if (lValue == null) {
      return pDefaultValue;
    }

    // Any value other than "true", ignoring case, gives false even when the default is true, e.g.
    // "yes" yields false.
    return Boolean.parseBoolean(lValue);
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as an {@code Integer}. When no
   * value can be found, {@code null} is returned.
   *
   * @param pName The system property name.
   *
   * @return The value retrieved from the system properties, or {@code null} if no value is found.
   */
  public static Integer getInteger(String pName) {
    return getInteger(pName, (Integer) null);
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as an {@code Integer}. When no
   * value can be found, the default is returned.
   *
   * @param pName         The system property name.
   * @param pDefaultValue The default to return should no value be found in the system properties.
   *
   * @return The value retrieved from the system properties, or the default value.
   */
  public static Integer getInteger(String pName, Integer pDefaultValue) {
    // A missing property reaches valueOf as null and throws NumberFormatException, an
    // IllegalArgumentException. A null name throws NullPointerException and an empty one
    // IllegalArgumentException, so every case gives the default. Integer.valueOf does not trim, so
    // " 5" also yields the default.
    try {
      return Integer.valueOf(System.getProperty(pName));
    } catch (IllegalArgumentException | NullPointerException e) {
      return pDefaultValue;
    }
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as a {@code Long}. When no value
   * can be found, {@code null} is returned.
   *
   * @param pName The system property name.
   *
   * @return The value retrieved from the system properties, or {@code null} if no value is found.
   */
  public static Long getLong(String pName) {
    return getLong(pName, (Long) null);
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as a {@code Long}. When no value can
   * be found, the default is returned.
   *
   * @param pName         The system property name.
   * @param pDefaultValue The default to return should no value be found in the system properties.
   *
   * @return The value retrieved from the system properties, or the default value.
   */
  public static Long getLong(String pName, Long pDefaultValue) {
    try {
      // Same handling as getInteger; out-of-range text such as "9223372036854775808" also falls
      // back to the default.
      return Long.valueOf(System.getProperty(pName));
    } catch (IllegalArgumentException | NullPointerException e) {
      return pDefaultValue;
    }
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as a {@code Double}. When no value
   * can be found, {@code null} is returned.
   *
   * @param pName The system property name.
   *
   * @return The value retrieved from the system properties, or {@code null} if no value is found.
   */
  public static Double getDouble(String pName) {
    return getDouble(pName, (Double) null);
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as a {@code Double}. When no value
   * can be found, the default is returned.
   *
   * @param pName         The system property name.
   * @param pDefaultValue The default to return should no value be found in the system properties.
   *
   * @return The value retrieved from the system properties, or the default value.
   */
  public static Double getDouble(String pName, Double pDefaultValue) {
    try {
      // Double.valueOf throws NullPointerException on a missing property and trims whitespace, so
      // " 2.5" parses as 2.5.
      return Double.valueOf(System.getProperty(pName));
    } catch (IllegalArgumentException | NullPointerException e) {
      return pDefaultValue;
    }
  }

  /**
   * Retrieves the value of the system property that is identified by the given name as a {@code String}. When no value
   * can be found, the default is returned.
   *
   * @param pName         The system property name.
   * @param pDefaultValue The default to return should no value be found in the system properties.
   *
   * @return The value retrieved from the system properties, or the default value.
   */
  public static String getString(String pName, String pDefaultValue) {
    // A null name returns the default without calling System.getProperty; an empty name throws
    // there and is caught below.
    if (pName == null) {
      return pDefaultValue;
    }
    try {
      return System.getProperty(pName, pDefaultValue);
    } catch (IllegalArgumentException | NullPointerException e) {
      return pDefaultValue;
    }
  }
}
