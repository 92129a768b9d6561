package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWallTypeEnum; predefined wall types are alphabetical, then
 * USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcWallTypeEnum {
  ELEMENTEDWALL,
  MOVABLE,
  PARAPET,
  PARTITIONING,
  PLUMBINGWALL,
  POLYGONAL,
  RETAININGWALL,
  SHEAR,
  SOLIDWALL,
  STANDARD,
  WAVEWALL,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
