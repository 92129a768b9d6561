/*
 * Eight fixed constants: six device values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcProtectiveDeviceTypeEnum {
  FUSEDISCONNECTOR,
  CIRCUITBREAKER,
  EARTHFAILUREDEVICE,
  RESIDUALCURRENTCIRCUITBREAKER,
  RESIDUALCURRENTSWITCH,
  VARISTOR,
  USERDEFINED,
  NOTDEFINED
}
