/*
 * Two constants, LOGICALAND and LOGICALOR, with no undefined or user-defined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcLogicalOperatorEnum {
  LOGICALAND,
  LOGICALOR
}
