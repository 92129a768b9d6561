/*
 * Offers exactly three axis constants, AXIS1 through AXIS3, and no fallback constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLayerSetDirectionEnum {
  AXIS1,
  AXIS2,
  AXIS3;
}
