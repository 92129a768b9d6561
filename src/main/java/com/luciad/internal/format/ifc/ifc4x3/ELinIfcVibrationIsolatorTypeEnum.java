package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcVibrationIsolatorTypeEnum, ending with USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcVibrationIsolatorTypeEnum {
  BASE,
  COMPRESSION,
  SPRING,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
