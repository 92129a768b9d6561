/*
 * Lists three motor connection kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcMotorConnectionTypeEnum {
  BELTDRIVE,
  COUPLING,
  DIRECTDRIVE,
  USERDEFINED,
  NOTDEFINED;
}
