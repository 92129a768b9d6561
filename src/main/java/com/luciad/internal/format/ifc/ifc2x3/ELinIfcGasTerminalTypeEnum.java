/*
 * Five constants: three gas values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcGasTerminalTypeEnum {
  GASAPPLIANCE,
  GASBOOSTER,
  GASBURNER,
  USERDEFINED,
  NOTDEFINED
}
