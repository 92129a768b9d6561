package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReinforcingBarTypeEnum {
  /**
   * SPACEBAR sits between SHEAR and STUD, so ordinals here differ from
   * ELinIfcReinforcingBarRoleEnum.
   */
  ANCHORING,
  EDGE,
  LIGATURE,
  MAIN,
  PUNCHING,
  RING,
  SHEAR,
  SPACEBAR,
  STUD,
  USERDEFINED,
  NOTDEFINED
}
