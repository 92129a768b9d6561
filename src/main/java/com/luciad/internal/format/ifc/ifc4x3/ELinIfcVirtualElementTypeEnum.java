package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcVirtualElementTypeEnum, ending with USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcVirtualElementTypeEnum {
  BOUNDARY,
  CLEARANCE,
  PROVISIONFORVOID,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
