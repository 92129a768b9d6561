/*
 * Discrete accessory kinds ending with USERDEFINED and NOTDEFINED; a name looked up with
 * Enum.valueOf must match one constant letter for letter.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Discrete accessory types. Some names have underscores and some run together; both spellings must
 * stay exactly as written.
 */
public enum ELinIfcDiscreteAccessoryTypeEnum {
  ANCHORPLATE,
  BIRDPROTECTION,
  BRACKET,
  CABLEARRANGER,
  ELASTIC_CUSHION,
  EXPANSION_JOINT_DEVICE,
  FILLER,
  FLASHING,
  INSULATOR,
  LOCK,
  PANEL_STRENGTHENING,
  /**
   * This name has no underscores while the next one does, so they cannot be matched by one naming
   * rule.
   */
  POINTMACHINEMOUNTINGDEVICE,
  POINT_MACHINE_LOCKING_DEVICE,
  RAILBRACE,
  RAILPAD,
  /**
   * RAIL_LUBRICATION and RAIL_MECHANICAL_EQUIPMENT follow RAILBRACE and RAILPAD, so the RAIL names
   * also mix both spellings.
   */
  RAIL_LUBRICATION,
  RAIL_MECHANICAL_EQUIPMENT,
  SHOE,
  SLIDINGCHAIR,
  SOUNDABSORPTION,
  TENSIONINGEQUIPMENT,
  USERDEFINED,
  NOTDEFINED
}
