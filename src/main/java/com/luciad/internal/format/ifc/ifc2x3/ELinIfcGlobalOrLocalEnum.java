/*
 * Two constants, GLOBAL_COORDS and LOCAL_COORDS, with no undefined or user-defined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcGlobalOrLocalEnum {
  GLOBAL_COORDS,
  LOCAL_COORDS
}
