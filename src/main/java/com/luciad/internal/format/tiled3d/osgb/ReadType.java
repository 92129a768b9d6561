/*
 * Four read result types, unknown, scene, image and object, coded 0 to 3.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum ReadType {
  READ_UNKNOWN(0),
  READ_SCENE(1),
  READ_IMAGE(2),
  READ_OBJECT(3);

  private final long value;

  ReadType(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
