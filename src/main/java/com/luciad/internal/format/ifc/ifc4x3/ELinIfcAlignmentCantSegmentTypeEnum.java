package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAlignmentCantSegmentTypeEnum
 * Enumerated values:
 * BLOSSCURVE, CONSTANTCANT, COSINECURVE, HELMERTCURVE, LINEARTRANSITION, SINECURVE, VIENNESEBEND
 */
public enum ELinIfcAlignmentCantSegmentTypeEnum {
  /**
   * There is no USERDEFINED or NOTDEFINED fallback here, so every value must be one of these.
   */
  BLOSSCURVE,
  CONSTANTCANT,
  COSINECURVE,
  HELMERTCURVE,
  LINEARTRANSITION,
  SINECURVE,
  VIENNESEBEND
}
