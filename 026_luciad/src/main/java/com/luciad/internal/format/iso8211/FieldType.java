/*
 * Subfield data type codes, each tied to the short code string that getId returns.
 */
package com.luciad.internal.format.iso8211;

public enum FieldType {

  A("A"), I("I"), R("R"), B("B"), B1W("b1"), B2W("b2");

  private String code;

  FieldType(String aCode) {
    code = aCode;
  }

  public String getId() {
    return code;
  }
}
