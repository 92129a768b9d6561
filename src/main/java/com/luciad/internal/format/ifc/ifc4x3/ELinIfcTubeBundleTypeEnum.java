package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTubeBundleTypeEnum; FINNED is the only predefined type.
 */
public enum ELinIfcTubeBundleTypeEnum {
  /**
   * The tubes of the bundle are finned.
   */
  FINNED,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
