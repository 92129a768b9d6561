/*
 * Distribution curve kinds TYPE_A, TYPE_B and TYPE_C, plus a NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcLightDistributionCurveEnum {
  TYPE_A, TYPE_B, TYPE_C, NOTDEFINED
}
