/*
 * Names eight depth comparison functions, each bound to a fixed hexadecimal code; the codes run
 * consecutively from NEVER to ALWAYS.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum DepthFunction {
  NEVER(0x0200),
  LESS(0x0201),
  EQUAL(0x0202),
  LEQUAL(0x0203),
  GREATER(0x0204),
  NOTEQUAL(0x0205),
  GEQUAL(0x0206),
  ALWAYS(0x0207);

  private final long value;

  DepthFunction(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
