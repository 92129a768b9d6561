package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWindowTypeEnum, ending with USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcWindowTypeEnum {
  LIGHTDOME,
  SKYLIGHT,
  WINDOW,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
