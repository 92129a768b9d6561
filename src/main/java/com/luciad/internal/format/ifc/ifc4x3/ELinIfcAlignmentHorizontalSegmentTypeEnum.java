package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAlignmentHorizontalSegmentTypeEnum
 * Enumerated values:
 * BLOSSCURVE, CIRCULARARC, CLOTHOID, COSINECURVE, CUBIC, HELMERTCURVE, LINE, SINECURVE, VIENNESEBEND
 */
public enum ELinIfcAlignmentHorizontalSegmentTypeEnum {
  /**
   * There is no USERDEFINED or NOTDEFINED fallback here, so every value must be one of these.
   */
  BLOSSCURVE,
  CIRCULARARC,
  CLOTHOID,
  COSINECURVE,
  CUBIC,
  HELMERTCURVE,
  LINE,
  SINECURVE,
  VIENNESEBEND
}
