package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReflectanceMethodEnum {
  /**
   * NOTDEFINED is present but USERDEFINED is not, unlike most enums in this package.
   */
  BLINN,
  FLAT,
  GLASS,
  MATT,
  METAL,
  MIRROR,
  PHONG,
  PHYSICAL,
  PLASTIC,
  STRAUSS,
  NOTDEFINED
}
