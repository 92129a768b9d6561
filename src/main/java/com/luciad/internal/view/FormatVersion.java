/*
 * Pairs each format version with an integer. fromValue reverses getValue and returns null for any
 * number other than 1 or 2.
 */
package com.luciad.internal.view;

/**
 * Enum class to hold the different format versions.
 *
 */
public enum FormatVersion {
  V1(1),
  V2(2);

  private int value;

  FormatVersion(int aVersion) {
    value = aVersion;
  }

  public int getValue() {
    return value;
  }

  public static FormatVersion fromValue(int aVersion) {
    switch (aVersion) {
      case 1:
        return V1;
      case 2:
        return V2;
      default:
        return null;
    }
  }
}
