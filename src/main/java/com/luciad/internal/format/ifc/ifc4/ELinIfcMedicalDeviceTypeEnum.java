/*
 * Medical device kinds such as AIRSTATION and VACUUMSTATION, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcMedicalDeviceTypeEnum {
  AIRSTATION, FEEDAIRUNIT, OXYGENGENERATOR, OXYGENPLANT, VACUUMSTATION, USERDEFINED, NOTDEFINED
}
