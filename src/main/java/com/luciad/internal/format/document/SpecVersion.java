/*
 * Supported specification versions, each tied to its exact version string. fromString looks a
 * version up by that string. "1.4.1" gives V1_4_1, while any other text, null included, throws
 * IllegalArgumentException.
 */
package com.luciad.internal.format.document;

public enum SpecVersion {
  V1_4_0("1.4.0"), V1_4_1("1.4.1");

  private final String versionString;

  SpecVersion(String versionString) {
    this.versionString = versionString;
  }

  public static SpecVersion fromString(String versionString) {
    for (SpecVersion value : values()) {
      if (value.versionString.equals(versionString)) {
        return value;
      }
    }
    throw new IllegalArgumentException("Version [" + versionString + "] is not supported");
  }
}
