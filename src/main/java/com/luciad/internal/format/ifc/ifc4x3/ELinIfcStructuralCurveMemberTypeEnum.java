package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcStructuralCurveMemberTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  CABLE,
  COMPRESSION_MEMBER,
  PIN_JOINED_MEMBER,
  RIGID_JOINED_MEMBER,
  TENSION_MEMBER,
  USERDEFINED,
  NOTDEFINED
}
