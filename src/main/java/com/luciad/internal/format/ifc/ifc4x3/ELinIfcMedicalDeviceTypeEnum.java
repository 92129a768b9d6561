/*
 * Lists five medical device kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMedicalDeviceTypeEnum {
  AIRSTATION,
  FEEDAIRUNIT,
  OXYGENGENERATOR,
  OXYGENPLANT,
  VACUUMSTATION,
  USERDEFINED,
  NOTDEFINED;
}
