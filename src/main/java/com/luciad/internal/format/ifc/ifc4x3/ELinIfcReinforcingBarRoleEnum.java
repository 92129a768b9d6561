package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReinforcingBarRoleEnum {
  /**
   * Shares most names with ELinIfcReinforcingBarTypeEnum, which adds SPACEBAR; ordinals differ
   * between them.
   */
  ANCHORING,
  EDGE,
  LIGATURE,
  MAIN,
  PUNCHING,
  RING,
  SHEAR,
  STUD,
  USERDEFINED,
  NOTDEFINED
}
