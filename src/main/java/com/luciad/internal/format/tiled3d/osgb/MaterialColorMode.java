/*
 * Names material color modes with fixed hexadecimal codes; the codes are not contiguous, so they
 * cannot be derived from ordinal().
 */
package com.luciad.internal.format.tiled3d.osgb;

enum MaterialColorMode {
  AMBIENT(0x1200),
  DIFFUSE(0x1201),
  SPECULAR(0x1202),
  EMISSION(0x1600),
  AMBIENT_AND_DIFFUSE(0x1602),
  OFF(0x1603);

  private final long value;

  MaterialColorMode(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
