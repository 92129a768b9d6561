package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSlabTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  APPROACH_SLAB,
  BASESLAB,
  FLOOR,
  LANDING,
  PAVING,
  ROOF,
  SIDEWALK,
  TRACKSLAB,
  WEARING,
  USERDEFINED,
  NOTDEFINED
}
