/*
 * Converts between sampling mode labels and enum constants in both directions.
 */
package com.luciad.internal.fusion.core.schema;

public enum SamplingModeData {

  POINT("Point"),
  AREA("Area");

  private String label;

  SamplingModeData(String label) {
    this.label = label;
  }

  public String value() {
    return label;
  }

  /**
   * Returns the label, so AREA prints as "Area" rather than as its constant name.
   */
  public String toString() {
    return label.toString();
  }

  /**
   * Case-sensitive match on the label: "Point" gives POINT, "point" throws
   * IllegalArgumentException, and null yields null.
   */
  public static SamplingModeData fromValue(String str) {
    if (str == null) {
      return null;
    }
    for (SamplingModeData f : values()) {
      if (f.value().equals(str)) {
        return f;
      }
    }
    throw new IllegalArgumentException(str + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Expects a non-null constant.
   */
  public static String stringValue(SamplingModeData samplingMode) {
    return samplingMode.value();
  }
}
