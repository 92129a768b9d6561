/*
 * Five constants: three control values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElectricTimeControlTypeEnum {
  TIMECLOCK,
  TIMEDELAY,
  RELAY,
  USERDEFINED,
  NOTDEFINED
}
