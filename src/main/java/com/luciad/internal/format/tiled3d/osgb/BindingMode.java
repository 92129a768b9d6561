/*
 * Enumerates binding modes, each with a numeric code from getValue; BIND_UNDEFINED carries -1, and
 * no constant uses 3.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum BindingMode {
  BIND_UNDEFINED( -1 ),
  BIND_OFF( 0 ),
  BIND_OVERALL( 1 ),
  BIND_PER_PRIMITIVE_SET( 2 ),
  BIND_PER_VERTEX( 4 );

  private final long value;

  BindingMode( long value ) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
