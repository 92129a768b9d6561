/*
 * Fixed set of instrument kinds; VOLTMETER, VOLTMETER_PEAK and VOLTMETER_RMS are three separate
 * constants, and the ten named kinds hold ordinals 0 to 9.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Flow instrument types, ending in the usual USERDEFINED and NOTDEFINED pair.
 */
public enum ELinIfcFlowInstrumentTypeEnum {
  AMMETER,
  COMBINED,
  FREQUENCYMETER,
  PHASEANGLEMETER,
  POWERFACTORMETER,
  PRESSUREGAUGE,
  THERMOMETER,
  VOLTMETER,
  VOLTMETER_PEAK,
  VOLTMETER_RMS,
  USERDEFINED,
  NOTDEFINED
}
