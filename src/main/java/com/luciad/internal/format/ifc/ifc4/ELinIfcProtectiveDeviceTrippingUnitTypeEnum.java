/*
 * Tripping unit kinds from ELECTRONIC to THERMAL, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcProtectiveDeviceTrippingUnitTypeEnum {
  ELECTRONIC, ELECTROMAGNETIC, RESIDUALCURRENT, THERMAL, USERDEFINED, NOTDEFINED
}
