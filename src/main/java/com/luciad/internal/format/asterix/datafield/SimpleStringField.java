package com.luciad.internal.format.asterix.datafield;

/**
 * Represents a packed string field with the default character size.
 */
public class SimpleStringField extends PackedStringField {

  public SimpleStringField(String aName, int aBitCount) {
    super(aName, aBitCount);
  }
}
