/*
 * Data property annotation that carries two free-form strings, an encoding and a type, for a
 * column whose values are stored marshalled. It has no behaviour beyond holding them.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Annotation for a column that contains marshalled data.
 */
public class TLcdLVDBMarshalledAnnotation implements ILcdAnnotation {

  /**
   * Both values are stored as given, and null is accepted, unlike in StyleEncodingAnnotation. They
   * are written to and read from the marshalled_columns table.
   */
  private String encoding;
  private String type;

  /**
   * Creates a new annotation for a marshalled column.
   *
   * @param aEncoding the encoding
   * @param aType     the type
   */
  public TLcdLVDBMarshalledAnnotation(String aEncoding, String aType) {
    // The fields are assigned only here, so an instance never changes after construction.
    encoding = aEncoding;
    type = aType;
  }

  /**
   * Returns the encoding for this marshalled column.
   *
   * @return the encoding for this marshalled column
   */
  public String getEncoding() {
    return encoding;
  }

  /**
   * Returns the marshalled type.
   *
   * @return the marshalled type
   */
  public String getType() {
    return type;
  }
}
