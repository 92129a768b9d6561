/*
 * Ten constants: eight specific values, not alphabetical, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcUnitaryControlElementTypeEnum {

  ALARMPANEL,
  CONTROLPANEL,
  GASDETECTIONPANEL,
  INDICATORPANEL,
  MIMICPANEL,
  HUMIDISTAT,
  THERMOSTAT,
  WEATHERSTATION,
  USERDEFINED,
  NOTDEFINED;
}
