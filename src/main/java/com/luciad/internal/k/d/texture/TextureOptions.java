package com.luciad.internal.k.d.texture;

/**
 * Options that can be passed to the texture resolver.
 */
public enum TextureOptions {
  JPG,
  PNG,
  TIFF;

  public String getExtension() {
    // The lower-cased constant name serves as file extension; JPG gives "jpg".
    return this.name().toLowerCase();
  }
}
