/*
 * Result type with two lowercase schema strings, results and hits. toString prints the string
 * rather than the constant name.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ELinWFSResultType {

  RESULTS("results"),
  HITS("hits");
  private String value;

  ELinWFSResultType(String aValue) {
    value = aValue;
  }

  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return value.toString();
  }

  public static ELinWFSResultType fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }
    for (ELinWFSResultType c : ELinWFSResultType.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  /**
   * Passing null throws NullPointerException, whereas fromValue maps null to null.
   */
  public static String toValue(ELinWFSResultType aValue) {
    return aValue.value();
  }

}
