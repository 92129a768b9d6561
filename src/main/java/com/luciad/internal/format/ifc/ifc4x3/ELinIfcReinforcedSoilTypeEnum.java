package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReinforcedSoilTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  DYNAMICALLYCOMPACTED,
  GROUTED,
  REPLACED,
  ROLLERCOMPACTED,
  SURCHARGEPRELOADED,
  VERTICALLYDRAINED,
  USERDEFINED,
  NOTDEFINED
}
