package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcUnitaryControlElementTypeEnum, with predefined types listed
 * alphabetically before USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcUnitaryControlElementTypeEnum {
  ALARMPANEL,
  BASESTATIONCONTROLLER,
  COMBINED,
  CONTROLPANEL,
  GASDETECTIONPANEL,
  HUMIDISTAT,
  INDICATORPANEL,
  MIMICPANEL,
  THERMOSTAT,
  WEATHERSTATION,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
