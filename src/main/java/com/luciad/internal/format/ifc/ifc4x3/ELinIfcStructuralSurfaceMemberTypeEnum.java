package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcStructuralSurfaceMemberTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  BENDING_ELEMENT,
  MEMBRANE_ELEMENT,
  SHELL,
  USERDEFINED,
  NOTDEFINED
}
