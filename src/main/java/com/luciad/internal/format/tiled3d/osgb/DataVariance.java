/*
 * Lists three data variance kinds, each carrying a code from 0 to 2 read through getValue.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum DataVariance {

  DYNAMIC(0),
  STATIC(1),
  UNSPECIFIED(2);

  private final long value;

  DataVariance(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
