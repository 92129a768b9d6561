/*
 * Eight constants: six meter values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcFlowMeterTypeEnum {
  ELECTRICMETER,
  ENERGYMETER,
  FLOWMETER,
  GASMETER,
  OILMETER,
  WATERMETER,
  USERDEFINED,
  NOTDEFINED
}
