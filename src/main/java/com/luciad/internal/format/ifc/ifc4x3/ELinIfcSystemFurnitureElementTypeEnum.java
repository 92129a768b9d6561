package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSystemFurnitureElementTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  PANEL,
  SUBRACK,
  WORKSURFACE,
  USERDEFINED,
  NOTDEFINED
}
