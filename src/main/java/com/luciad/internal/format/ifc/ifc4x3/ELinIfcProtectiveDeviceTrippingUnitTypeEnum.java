/*
 * Lists four tripping unit kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcProtectiveDeviceTrippingUnitTypeEnum {
  ELECTROMAGNETIC,
  ELECTRONIC,
  RESIDUALCURRENT,
  THERMAL,
  USERDEFINED,
  NOTDEFINED;
}
