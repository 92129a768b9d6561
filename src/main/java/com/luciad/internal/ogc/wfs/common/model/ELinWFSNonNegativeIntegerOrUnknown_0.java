/*
 * Single-constant enum whose UNKNOWN member stands for the string "unknown". fromValue and toValue
 * convert between the constant and that string.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ELinWFSNonNegativeIntegerOrUnknown_0 {

  UNKNOWN("unknown");
  private String value;

  ELinWFSNonNegativeIntegerOrUnknown_0(String aValue) {
    value = aValue;
  }

  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return value.toString();
  }

  /**
   * Only "unknown" matches and null returns null. Any other text, including digits such as "5",
   * throws IllegalArgumentException, so numeric values must be handled before calling.
   */
  public static ELinWFSNonNegativeIntegerOrUnknown_0 fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }
    for (ELinWFSNonNegativeIntegerOrUnknown_0 c : ELinWFSNonNegativeIntegerOrUnknown_0.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  public static String toValue(ELinWFSNonNegativeIntegerOrUnknown_0 aValue) {
    return aValue.value();
  }

}
