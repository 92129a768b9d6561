/*
 * Texture wrap modes, each with a fixed hexadecimal code returned by getValue.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum TextureWrap {
  CLAMP(0x2900),
  CLAMP_TO_EDGE(0x812F),
  CLAMP_TO_BORDER(0x812D),
  REPEAT(0x2901),
  MIRROR(0x8370);

  private final long value;

  TextureWrap(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
