/*
 * Maps the two closure constants to and from their text labels, which value(), toString() and
 * toValue() all return.
 */
package com.luciad.internal.fusion.core.schema;

/**
 * <p>Java class for closure.
 */
public enum ClosureData {

  CLOSED("Closed"),
  OPEN("Open");

  /**
   * toString() will return this for each constant.
   */
  private String label;

  ClosureData(String aLabel) {
    label = aLabel;
  }

  public String value() {
    return label;
  }

  @Override
  public String toString() {
    return label.toString();
  }

  /**
   * Matches labels exactly and case-sensitively, so "closed" throws IllegalArgumentException,
   * while null yields null rather than an error.
   */
  public static ClosureData fromValue(String v) {
    if (v == null) {
      return null;
    } else {
      for (ClosureData c : ClosureData.values()) {
        if (c.value().equals(v)) {
          return c;
        }
      }
      throw new IllegalArgumentException(v + " is not in the expected range of values as declared in the xsd.");
    }
  }

  public static String toValue(ClosureData closureData) {
    return closureData.value();
  }

}
