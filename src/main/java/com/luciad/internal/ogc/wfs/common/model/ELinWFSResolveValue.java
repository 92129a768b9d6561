/*
 * Four resolve modes, each carrying its lowercase schema string. toString returns that string
 * instead of the constant name.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ELinWFSResolveValue {

  LOCAL("local"),
  REMOTE("remote"),
  ALL("all"),
  NONE("none");
  private String value;

  ELinWFSResolveValue(String aValue) {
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
   * Scans values() in declaration order for an exact match: "remote" gives REMOTE, "REMOTE"
   * throws, and null yields null.
   */
  public static ELinWFSResolveValue fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }
    for (ELinWFSResolveValue c : ELinWFSResolveValue.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  public static String toValue(ELinWFSResolveValue aValue) {
    return aValue.value();
  }

}
