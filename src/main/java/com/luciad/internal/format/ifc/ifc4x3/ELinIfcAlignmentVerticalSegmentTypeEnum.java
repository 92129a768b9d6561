package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAlignmentVerticalSegmentTypeEnum
 * Enumerated values:
 * CIRCULARARC, CLOTHOID, CONSTANTGRADIENT, PARABOLICARC
 */
public enum ELinIfcAlignmentVerticalSegmentTypeEnum {
  /**
   * There is no fallback value; every segment must be one of these four.
   */
  CIRCULARARC,
  CLOTHOID,
  CONSTANTGRADIENT,
  PARABOLICARC
}
