/*
 * Fixed set of meter kinds; the four named meters come before the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Flow meter types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcFlowMeterTypeEnum {
  ENERGYMETER,
  GASMETER,
  OILMETER,
  WATERMETER,
  USERDEFINED,
  NOTDEFINED
}
