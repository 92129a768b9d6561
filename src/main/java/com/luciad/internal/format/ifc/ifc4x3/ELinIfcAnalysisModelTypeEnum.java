package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAnalysisModelTypeEnum
 * Enumerated values:
 * IN_PLANE_LOADING_2D, LOADING_3D, OUT_PLANE_LOADING_2D, USERDEFINED, NOTDEFINED
 */
public enum ELinIfcAnalysisModelTypeEnum {
  /**
   * Digit suffixes are part of the schema's value names.
   */
  IN_PLANE_LOADING_2D,
  LOADING_3D,
  OUT_PLANE_LOADING_2D,
  USERDEFINED,
  NOTDEFINED
}
