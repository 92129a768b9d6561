package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRailingTypeEnum {
  /**
   * GUARDRAIL also exists in ELinIfcRailTypeEnum; the two are distinct enum types.
   */
  BALUSTRADE,
  FENCE,
  GUARDRAIL,
  HANDRAIL,
  USERDEFINED,
  NOTDEFINED
}
