package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTransformerTypeEnum; constants stay in alphabetical order before
 * USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcTransformerTypeEnum {
  CHOPPER,
  COMBINED,
  CURRENT,
  FREQUENCY,
  INVERTER,
  RECTIFIER,
  VOLTAGE,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
