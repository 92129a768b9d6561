/*
 * Lists primitive drawing modes with codes 0x0 to 0xE. Declaration order differs from code order,
 * since LINE_LOOP holds 0x2 and LINE_STRIP 0x3, so look modes up by value, not ordinal.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum PrimitiveMode {
  POINTS(0x0000),
  LINES(0x0001),
  LINE_STRIP(0x0003),
  LINE_LOOP(0x0002),
  TRIANGLES(0x0004),
  TRIANGLE_STRIP(0x0005),
  TRIANGLE_FAN(0x0006),
  QUADS(0x0007),
  QUAD_STRIP(0x0008),
  POLYGON(0x0009),
  LINES_ADJACENCY(0x000A),
  LINE_STRIP_ADJACENCY(0x000B),
  TRIANGLES_ADJACENCY(0x000C),
  TRIANGLE_STRIP_ADJACENCY(0x000D),
  PATCHES(0x000E);

  private final long value;

  PrimitiveMode(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
