/*
 * Five constants: three connection values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcMotorConnectionTypeEnum {
  BELTDRIVE,
  COUPLING,
  DIRECTDRIVE,
  USERDEFINED,
  NOTDEFINED
}
