/*
 * Five constants: three heater values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElectricHeaterTypeEnum {
  ELECTRICPOINTHEATER,
  ELECTRICCABLEHEATER,
  ELECTRICMATHEATER,
  USERDEFINED,
  NOTDEFINED
}
