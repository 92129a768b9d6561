/*
 * Lists four impact protection device kinds, followed by USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcImpactProtectionDeviceTypeEnum {
  BUMPER,
  CRASHCUSHION,
  DAMPINGSYSTEM,
  FENDER,
  USERDEFINED,
  NOTDEFINED;
}
