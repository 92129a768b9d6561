package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcTankTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  BASIN,
  BREAKPRESSURE,
  EXPANSION,
  FEEDANDEXPANSION,
  OILRETENTIONTRAY,
  PRESSUREVESSEL,
  STORAGE,
  VESSEL,
  USERDEFINED,
  NOTDEFINED
}
