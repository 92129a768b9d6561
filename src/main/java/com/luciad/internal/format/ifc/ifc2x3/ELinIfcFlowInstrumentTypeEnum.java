/*
 * Ten fixed constants: eight instrument values, then USERDEFINED and NOTDEFINED as the last two.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcFlowInstrumentTypeEnum {
  PRESSUREGAUGE,
  THERMOMETER,
  AMMETER,
  FREQUENCYMETER,
  POWERFACTORMETER,
  PHASEANGLEMETER,
  VOLTMETER_PEAK,
  VOLTMETER_RMS,
  USERDEFINED,
  NOTDEFINED
}
