/*
 * Converts between axis direction labels and enum constants in both directions.
 */
package com.luciad.internal.fusion.core.schema;

public enum DirectionData {

  POSITIVE("Positive"),
  NEGATIVE("Negative");

  private String label;

  DirectionData(String label) {
    this.label = label;
  }

  public String value() {
    return label;
  }

  /**
   * Returns the label, so POSITIVE prints as "Positive", not as its constant name.
   */
  public String toString() {
    return label.toString();
  }

  /**
   * Exact match only: "Negative" gives NEGATIVE, "NEGATIVE" throws IllegalArgumentException, and
   * null passes through as null.
   */
  public static DirectionData fromValue(String str) {
    if (str == null) {
      return null;
    }
    for (DirectionData f : values()) {
      if (f.value().equals(str)) {
        return f;
      }
    }
    throw new IllegalArgumentException(str + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Expects a non-null constant.
   */
  public static String stringValue(DirectionData direction) {
    return direction.value();
  }
}
