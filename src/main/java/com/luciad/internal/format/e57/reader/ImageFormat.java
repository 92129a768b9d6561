package com.luciad.internal.format.e57.reader;

public enum ImageFormat {
  /**
   * Missing image type
   */
  E57_NO_IMAGE(0),
  /**
   * JPEG image
   */
  E57_JPEG_IMAGE(1),
  /**
   * PNG image
   */
  E57_PNG_IMAGE(2),
  /**
   * PNG image mask
   */
  E57_PNG_IMAGE_MASK(3);

  // Integer code of the constant.
  private final int code;

  /**
   * Creates an enum constant containing a type of an image for the header.
   */
  ImageFormat(int code) {
    this.code = code;
  }

  /**
   * Gets the integer code of the enum constant.
   */
  public int getCode() {
    return code;
  }
}
