package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcVibrationDamperTypeEnum; predefined types precede USERDEFINED and
 * NOTDEFINED.
 */
public enum ELinIfcVibrationDamperTypeEnum {
  AXIAL_YIELD,
  BENDING_YIELD,
  FRICTION,
  RUBBER,
  SHEAR_YIELD,
  VISCOUS,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
