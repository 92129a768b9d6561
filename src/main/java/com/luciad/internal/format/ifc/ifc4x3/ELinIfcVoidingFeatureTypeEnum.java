package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcVoidingFeatureTypeEnum, ending with USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcVoidingFeatureTypeEnum {
  CHAMFER,
  CUTOUT,
  EDGE,
  HOLE,
  MITER,
  NOTCH,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
