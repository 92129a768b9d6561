package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReinforcingMeshTypeEnum {
  /**
   * Only the two catch-all values exist; no specific mesh types are listed.
   */
  USERDEFINED,
  NOTDEFINED
}
