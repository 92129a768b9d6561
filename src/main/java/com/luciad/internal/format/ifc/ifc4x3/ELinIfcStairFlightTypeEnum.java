package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcStairFlightTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  CURVED,
  FREEFORM,
  SPIRAL,
  STRAIGHT,
  WINDER,
  USERDEFINED,
  NOTDEFINED
}
