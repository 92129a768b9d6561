/*
 * Two level-of-detail metrics, eye distance or on-screen pixel size, coded 0 and 1.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum LodMetric {
  DISTANCE_FROM_EYE_POINT(0),
  PIXEL_SIZE_ON_SCREEN(1);

  private final long value;

  LodMetric(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
