package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRoadTypeEnum {
  /**
   * Only the two catch-all values exist, so every road type is user-defined or undefined.
   */
  USERDEFINED,
  NOTDEFINED
}
