/*
 * Lists projection element kinds BLISTER and DEVIATOR, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcProjectionElementTypeEnum {
  BLISTER,
  DEVIATOR,
  USERDEFINED,
  NOTDEFINED;
}
