/*
 * Reads a boolean system property; it is false when the property is absent or not "true", or when
 * the key is null or empty.
 */
package com.luciad.internal;

public class TLinSystemProperties {

  public static boolean getBoolean(String aKey) {
    try {
      return Boolean.parseBoolean(System.getProperty(aKey));
    } catch (IllegalArgumentException | NullPointerException e) {
      return false;
    }
  }

}
