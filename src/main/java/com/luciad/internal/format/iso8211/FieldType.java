package com.luciad.internal.format.iso8211;

/**
 * The data type of a subfield.
 */
public enum FieldType {
  /** Character string. */
  A("A"),
  /** Integer, read as a string. */
  I("I"),
  /** Real number. */
  R("R"),
  /**
   * Binary types; readField reads B as a long, B1W and B2W by their length.
   */
  B("B"),
  B1W("b1"),
  B2W("b2");

  private String id;

  private FieldType(String aId) {
    id = aId;
  }

  public String getId() {
    return id;
  }
}
