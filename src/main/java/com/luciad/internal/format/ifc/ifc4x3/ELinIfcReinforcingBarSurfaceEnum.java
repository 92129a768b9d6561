package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReinforcingBarSurfaceEnum {
  /**
   * Only two values and no USERDEFINED or NOTDEFINED fallback exist.
   */
  PLAIN,
  TEXTURED
}
