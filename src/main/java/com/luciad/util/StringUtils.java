/*
 * Null-tolerant string helpers: null input gives false or comes back unchanged instead of
 * throwing.
 */
package com.luciad.util;

/**
 * String helpers of the tiled 3D formats.
 */
public final class StringUtils {

  private StringUtils() {
  }

  /**
   * Returns whether the string ends with the given suffix; a {@code null} string or suffix gives
   * {@code false}.
   */
  public static boolean endsWith(String aString, String aSuffix) {
    return aString != null && aSuffix != null && aString.endsWith(aSuffix);
  }

  /**
   * Returns the string with its first character in upper case; {@code null} and the empty string
   * are returned as they are.
   */
  public static String capitalize(String aString) {
    if (aString == null || aString.isEmpty()) {
      return aString;
    }
    // Only the first char changes, so "tile" becomes "Tile" and "TILE" stays as it is.
    return Character.toUpperCase(aString.charAt(0)) + aString.substring(1);
  }
}
