/*
 * Five constants: three shift values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWorkCalendarTypeEnum {

  FIRSTSHIFT,
  SECONDSHIFT,
  THIRDSHIFT,
  USERDEFINED,
  NOTDEFINED;
}
