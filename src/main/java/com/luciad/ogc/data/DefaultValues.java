/*
 * Enumeration of four constants, each tied to a string label used for parsing and printing.
 */
package com.luciad.ogc.data;

public enum DefaultValues {
  CLOSED("closed"),
  OPEN("open"),
  OPEN__MINUS__CLOSED("open-closed"),
  CLOSED__MINUS__OPEN("closed-open"),
  ;

  private String label;

  private DefaultValues(String value) {
    this.label = value;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label.toString();
  }


  /**
   * Linear scan comparing labels exactly and case-sensitively: "open-closed" returns
   * OPEN__MINUS__CLOSED, null returns null, and any unknown or differently cased label throws
   * IllegalArgumentException.
   */
  public static DefaultValues fromLabel(String value) {
    if (value == null) {
      return null;
    }

    for (DefaultValues currentValue : DefaultValues.values()) {
      if (currentValue.getLabel().equals(value)) {
        return currentValue;
      }
    }
    throw new IllegalArgumentException(value + " is not in the expected range of values as declared in the xsd.");

  }

  public static String toLabel(DefaultValues value) {
    return value.getLabel();
  }

}
