/*
 * Property annotation holding a non-null style encoding string. The no-argument constructor chains
 * to the one-argument constructor, so the null check applies to both.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * A data property annotation that contains styling information for the data property.
 */
public class TLcdLVDBStyleAnnotation implements ILcdAnnotation {

  /**
   * Never null once constructed, because the constructor rejects null and there is no setter.
   */
  private String encoding;

  /**
   * Creates a new style encoding annotation with "application/json" as encoding
   */
  public TLcdLVDBStyleAnnotation() {
    // Defaults to JSON as the encoding.
    this("application/json");
  }

  /**
   * Creates a new style encoding annotation.
   *
   * @param aEncoding the encoding
   */
  public TLcdLVDBStyleAnnotation(String aEncoding) {
    // A null read back from the style_encoding column also fails here, during decoding.
    if (aEncoding == null) {
      throw new NullPointerException("Encoding must not be null");
    }
    encoding = aEncoding;
  }

  /**
   * Returns the encoding of this annotation.
   *
   * @return the encoding of this annotation
   */
  public String getEncoding() {
    // Non-null but possibly empty, since only null is rejected.
    return encoding;
  }
}
