/*
 * Three constants AXIS1 to AXIS3, with no undefined or user-defined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcLayerSetDirectionEnum {
  AXIS1,
  AXIS2,
  AXIS3
}
