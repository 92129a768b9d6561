/*
 * Kinds of primitive sets, draw arrays and element draws of three index widths, with codes 50 to
 * 54.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum PrimitiveSetType {

  ID_DRAWARRAYS(50),
  ID_DRAWARRAY_LENGTH(51),
  ID_DRAWELEMENTS_UBYTE(52),
  ID_DRAWELEMENTS_USHORT(53),
  ID_DRAWELEMENTS_UINT(54);
  private final long value;

  PrimitiveSetType(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
