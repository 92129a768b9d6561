/*
 * Single-constant enumeration whose only text form is "unknown", with the same conversion pattern
 * as the other enumerations here.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ValueKind {
  UNKNOWN("unknown"),
;

  private String text;

  private ValueKind(String text) {
    this.text = text;
  }

  public String value() {
    return this.text;
  }

  @Override
  public String toString() {
    return this.text.toString();
  }

  /**
   * Only "unknown" maps to a constant. Null returns null, and any other string throws
   * IllegalArgumentException.
   */
  public static ValueKind fromValue(String value) {
    if (value == null) {
      return null;
    } else {
      ValueKind[] allValues = values();
      ValueKind[] candidates = allValues;
      int count = allValues.length;

      for (int index = 0; index < count; ++index) {
        ValueKind candidate = candidates[index];
        if (candidate.value().equals(value)) {
          return candidate;
        }
      }

      throw new IllegalArgumentException(value + " is not in the expected range of values as declared in the xsd.");
    }
  }

  /**
   * A null argument throws NullPointerException.
   */
  public static String stringOf(ValueKind value) {
    return value.value();
  }
}
