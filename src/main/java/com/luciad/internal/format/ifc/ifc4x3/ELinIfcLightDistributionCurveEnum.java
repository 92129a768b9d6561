/*
 * Lists curve types TYPE_A to TYPE_C plus NOTDEFINED, with no USERDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLightDistributionCurveEnum {
  TYPE_A,
  TYPE_B,
  TYPE_C,
  NOTDEFINED;
}
