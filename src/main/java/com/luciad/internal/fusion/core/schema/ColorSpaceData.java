/*
 * Converts between color space labels and enum constants in both directions.
 */
package com.luciad.internal.fusion.core.schema;

public enum ColorSpaceData {

  SRGB("sRGB"),
  LINEAR_RGB("LINEAR_RGB"),
  CIEXYZ("CIEXYZ"),
  PYCC("PYCC"),
  GRAY("GRAY");

  private String label;

  ColorSpaceData(String label) {
    this.label = label;
  }

  public String value() {
    return label;
  }

  /**
   * Returns the label rather than the constant name, so SRGB prints as "sRGB".
   */
  public String toString() {
    return label.toString();
  }

  /**
   * Matches each label exactly and case-sensitively, in declaration order. Null gives null, and a
   * string such as "srgb" throws IllegalArgumentException.
   */
  public static ColorSpaceData fromValue(String str) {
    if (str == null) {
      return null;
    }
    for (ColorSpaceData f : values()) {
      if (f.value().equals(str)) {
        return f;
      }
    }
    throw new IllegalArgumentException(str + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * A null argument raises NullPointerException.
   */
  public static String stringValue(ColorSpaceData colorSpace) {
    return colorSpace.value();
  }
}
