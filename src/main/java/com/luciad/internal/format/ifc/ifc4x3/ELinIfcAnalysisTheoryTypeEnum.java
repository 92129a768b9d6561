package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAnalysisTheoryTypeEnum
 * Enumerated values:
 * FIRST_ORDER_THEORY, FULL_NONLINEAR_THEORY, SECOND_ORDER_THEORY, THIRD_ORDER_THEORY, USERDEFINED, NOTDEFINED
 */
public enum ELinIfcAnalysisTheoryTypeEnum {
  /**
   * Names mirror the schema's values, so keep them unchanged for name-based lookups.
   */
  FIRST_ORDER_THEORY,
  FULL_NONLINEAR_THEORY,
  SECOND_ORDER_THEORY,
  THIRD_ORDER_THEORY,
  USERDEFINED,
  NOTDEFINED
}
