/*
 * Maps each constant to its schema string, and fromValue and toValue convert between the two.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ELinWFSAllSome {

  ALL("ALL"),
  SOME("SOME");
  private String value;

  ELinWFSAllSome(String aValue) {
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
   * The match is exact and case-sensitive: "ALL" gives ALL, null gives null, and "all" throws
   * IllegalArgumentException.
   */
  public static ELinWFSAllSome fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }
    for (ELinWFSAllSome c : ELinWFSAllSome.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  public static String toValue(ELinWFSAllSome aValue) {
    return aValue.value();
  }

}
