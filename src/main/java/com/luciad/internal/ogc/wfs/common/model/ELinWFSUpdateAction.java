/*
 * Update actions whose schema strings use camel case, converted both ways by fromValue and
 * toValue.
 */
package com.luciad.internal.ogc.wfs.common.model;

public enum ELinWFSUpdateAction {

  REPLACE("replace"),
  INSERT_BEFORE("insertBefore"),
  INSERT_AFTER("insertAfter"),
  REMOVE("remove");
  private String value;

  ELinWFSUpdateAction(String aValue) {
    value = aValue;
  }

  public String value() {
    return value;
  }

  /**
   * Returns the schema string, so INSERT_BEFORE prints "insertBefore" rather than its constant
   * name.
   */
  @Override
  public String toString() {
    return value.toString();
  }

  /**
   * Exact match only: "insertAfter" gives INSERT_AFTER, while "INSERT_AFTER" or "insertafter"
   * throws IllegalArgumentException.
   */
  public static ELinWFSUpdateAction fromValue(String aValue) {
    if (aValue == null) {
      return null;
    }
    for (ELinWFSUpdateAction c : ELinWFSUpdateAction.values()) {
      if (c.value().equals(aValue)) {
        return c;
      }
    }
    throw new IllegalArgumentException(aValue + " is not in the expected range of values as declared in the xsd.");
  }

  public static String toValue(ELinWFSUpdateAction aValue) {
    return aValue.value();
  }

}
