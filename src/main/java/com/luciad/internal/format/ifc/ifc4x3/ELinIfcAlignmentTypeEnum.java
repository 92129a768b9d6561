package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAlignmentTypeEnum
 * Enumerated values:
 * USERDEFINED, NOTDEFINED
 */
public enum ELinIfcAlignmentTypeEnum {
  /**
   * Only the two generic values exist here.
   */
  USERDEFINED,
  NOTDEFINED
}
