/*
 * Texture base formats with fixed hexadecimal codes; NONE uses code zero.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum TextureBaseFormat {
  LUMINANCE(0x1909),
  INTENSITY(0x8049),
  ALPHA(0x1906),
  NONE(0x0000);

  private final long value;

  TextureBaseFormat(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
