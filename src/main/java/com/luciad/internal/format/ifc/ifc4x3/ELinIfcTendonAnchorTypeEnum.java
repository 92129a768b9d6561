package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcTendonAnchorTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  COUPLER,
  FIXED_END,
  TENSIONING_END,
  USERDEFINED,
  NOTDEFINED
}
