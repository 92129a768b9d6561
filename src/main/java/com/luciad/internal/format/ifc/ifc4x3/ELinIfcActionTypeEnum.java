package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcActionTypeEnum
 * Enumerated values:
 * EXTRAORDINARY_A, PERMANENT_G, VARIABLE_Q, USERDEFINED, NOTDEFINED
 */
public enum ELinIfcActionTypeEnum {
  /**
   * Suffixes are part of the schema's value names and must stay.
   */
  EXTRAORDINARY_A,
  PERMANENT_G,
  VARIABLE_Q,
  USERDEFINED,
  NOTDEFINED
}
