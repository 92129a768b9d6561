/*
 * Enumerates array element kinds, from scalar byte through double arrays to vectors of two, three
 * or four components. Each constant carries a numeric code from 0 to 25, which getValue returns.
 */
package com.luciad.internal.format.tiled3d.osgb;

enum ArrayIdType {
  ID_BYTE_ARRAY( 0 ),
  ID_UBYTE_ARRAY( 1 ),
  ID_SHORT_ARRAY( 2 ),
  ID_USHORT_ARRAY( 3 ),
  ID_INT_ARRAY( 4 ),
  ID_UINT_ARRAY( 5 ),
  ID_FLOAT_ARRAY( 6 ),
  ID_DOUBLE_ARRAY( 7 ),
  ID_VEC2B_ARRAY( 8 ),
  ID_VEC3B_ARRAY( 9 ),
  ID_VEC4B_ARRAY( 10 ),
  ID_VEC4UB_ARRAY( 11 ),
  ID_VEC2S_ARRAY( 12 ),
  ID_VEC3S_ARRAY( 13 ),
  ID_VEC4S_ARRAY( 14 ),
  ID_VEC2_ARRAY( 15 ),
  ID_VEC3_ARRAY( 16 ),
  ID_VEC4_ARRAY( 17 ),
  ID_VEC2D_ARRAY( 18 ),
  ID_VEC3D_ARRAY( 19 ),
  ID_VEC4D_ARRAY( 20 ),
  ID_VEC2UB_ARRAY( 21 ),
  ID_VEC3UB_ARRAY( 22 ),
  ID_VEC2US_ARRAY( 23 ),
  ID_VEC3US_ARRAY( 24 ),
  ID_VEC4US_ARRAY( 25 );

  /**
   * Codes are consecutive and unique, so a code can be matched to a constant by scanning values().
   */
  private final long value;

  ArrayIdType( long value ) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }
}
