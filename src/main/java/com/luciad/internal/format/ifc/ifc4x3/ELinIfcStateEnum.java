package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcStateEnum {
  /**
   * This enum has no USERDEFINED or NOTDEFINED value, so every value is one of these five.
   */
  LOCKED,
  READONLY,
  READONLYLOCKED,
  READWRITE,
  READWRITELOCKED
}
