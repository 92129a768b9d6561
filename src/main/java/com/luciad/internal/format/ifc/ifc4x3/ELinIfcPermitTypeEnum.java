/*
 * Lists permit kinds ACCESS, BUILDING and WORK, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPermitTypeEnum {
  ACCESS,
  BUILDING,
  WORK,
  USERDEFINED,
  NOTDEFINED;
}
