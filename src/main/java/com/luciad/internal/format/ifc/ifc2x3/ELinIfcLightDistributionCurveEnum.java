/*
 * Four constants: TYPE_A to TYPE_C, then NOTDEFINED, without USERDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcLightDistributionCurveEnum {
  TYPE_A,
  TYPE_B,
  TYPE_C,
  NOTDEFINED
}
