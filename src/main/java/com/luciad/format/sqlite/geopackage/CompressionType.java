package com.luciad.format.sqlite.geopackage;

/**
 * The <CODE>CompressionType</CODE> enum lists the compression formats that can be used
 * to encode data in a geopackage.
 */
public enum CompressionType {

  /**
   * Specifies that no compression will be used.
   */
  COMPRESSION_NONE(1),

  /**
   * Specifies that LZW compression will be used.
   */
  COMPRESSION_LZW(5);

  private final int value;

  /**
   * The value is the numeric compression code tied to each constant, e.g. 5 for LZW.
   */
  CompressionType(int aValue) {
    value = aValue;
  }

  int getValue() {
    return value;
  }

}
