package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAirTerminalTypeEnum
 * Enumerated values:
 * DIFFUSER, GRILLE, LOUVRE, REGISTER, USERDEFINED, NOTDEFINED
 */
public enum ELinIfcAirTerminalTypeEnum {
  /**
   * Names mirror the schema's values, so keep them unchanged for name-based lookups.
   */
  DIFFUSER,
  GRILLE,
  LOUVRE,
  REGISTER,
  USERDEFINED,
  NOTDEFINED
}
