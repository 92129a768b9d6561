/*
 * Maps the one-character image mode code to a constant.
 */
package com.luciad.internal.format.nitf;

/**
 * Models the IMODE NITF header field.
 */
public enum ImageMode {

  BAND_SEQUENTIAL('S'),
  BLOCK_INTERLEAVED('B'),
  PIXEL_INTERLEAVED('P'),
  ROW_INTERLEAVED('R');

  private final char code;

  ImageMode(char aCode) {
    code = aCode;
  }

  /**
   * Matching is linear and case-sensitive, so 'b' is rejected. An unknown code throws
   * IllegalArgumentException.
   */
  public static ImageMode fromCode(char aCode) {
    for (ImageMode value : values()) {
      if (aCode == value.code) {
        return value;
      }
    }
    throw new IllegalArgumentException(String.format("Unknown image mode [%s]", aCode));
  }
}
