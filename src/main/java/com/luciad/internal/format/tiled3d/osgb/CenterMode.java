/*
 * Enumerates three ways of choosing a center, each bound to a fixed numeric code, 0 to 2, returned
 * by getValue.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum CenterMode {

  USE_BOUNDING_SPHERE_CENTER(0),
  USER_DEFINED_CENTER(1),
  UNION_OF_BOUNDING_SPHERE_AND_USER_DEFINED(2);

  private final long value;

  CenterMode(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
