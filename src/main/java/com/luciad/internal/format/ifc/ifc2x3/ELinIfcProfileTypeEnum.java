/*
 * Two constants, CURVE and AREA, with no undefined or user-defined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcProfileTypeEnum {
  CURVE,
  AREA
}
