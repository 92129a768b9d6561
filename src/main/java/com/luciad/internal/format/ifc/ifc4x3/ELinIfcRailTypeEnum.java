package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRailTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; inserting constants shifts later
   * ordinals.
   */
  BLADE,
  CHECKRAIL,
  GUARDRAIL,
  RACKRAIL,
  RAIL,
  STOCKRAIL,
  USERDEFINED,
  NOTDEFINED
}
