package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcActuatorTypeEnum
 * Enumerated values:
 * ELECTRICACTUATOR, HANDOPERATEDACTUATOR, HYDRAULICACTUATOR, PNEUMATICACTUATOR, THERMOSTATICACTUATOR, USERDEFINED,
 * NOTDEFINED
 */
public enum ELinIfcActuatorTypeEnum {
  /**
   * Names mirror the schema's values, so keep them unchanged for name-based lookups.
   */
  ELECTRICACTUATOR,
  HANDOPERATEDACTUATOR,
  HYDRAULICACTUATOR,
  PNEUMATICACTUATOR,
  THERMOSTATICACTUATOR,
  USERDEFINED,
  NOTDEFINED
}
