/*
 * Lists the two result-type values ALL and SOME, each carrying its XML text, and converts between
 * that text and the constants.
 */
package com.luciad.internal.ogc.wfs.common.model;

/**
 * <p>Internal use only.</p>
 */
public enum ResultType {
  ALL("ALL"),
  SOME("SOME");

  private String text;

  ResultType(String aText) {
    text = aText;
  }

  public String value() {
    return this.text;
  }

  @Override
  public String toString() {
    return text.toString();
  }

  /**
   * Uses an exact, case-sensitive match over values(): "ALL" gives ALL, "all" throws
   * IllegalArgumentException, and null returns null instead of throwing.
   */
  public static ResultType fromValue(String aText) {
    if (aText == null) {
      return null;
    }
    for (ResultType current : values()) {
      if (current.value().equals(aText)) {
        return current;
      }
    }
    throw new IllegalArgumentException(aText + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * A null argument throws NullPointerException, unlike fromValue.
   */
  public static String toXmlValue(ResultType value) {
    return value.value();
  }

}
