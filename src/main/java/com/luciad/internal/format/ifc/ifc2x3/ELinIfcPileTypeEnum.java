/*
 * Five constants: three pile values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPileTypeEnum {
  COHESION,
  FRICTION,
  SUPPORT,
  USERDEFINED,
  NOTDEFINED
}
