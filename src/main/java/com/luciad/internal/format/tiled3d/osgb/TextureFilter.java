/*
 * Texture filter modes with fixed hexadecimal codes; declaration order does not follow the codes,
 * so map by value, not ordinal.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum TextureFilter {
  LINEAR(0x2601),
  LINEAR_MIPMAP_LINEAR(0x2703),
  LINEAR_MIPMAP_NEAREST(0x2701),
  NEAREST(0x2600),
  NEAREST_MIPMAP_LINEAR(0x2702),
  NEAREST_MIPMAP_NEAREST(0x2700);

  private final long value;

  TextureFilter(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
