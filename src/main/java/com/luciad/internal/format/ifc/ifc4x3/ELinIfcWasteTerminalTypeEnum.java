package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWasteTerminalTypeEnum; predefined types precede USERDEFINED and
 * NOTDEFINED.
 */
public enum ELinIfcWasteTerminalTypeEnum {
  FLOORTRAP,
  FLOORWASTE,
  GULLYSUMP,
  GULLYTRAP,
  ROOFDRAIN,
  WASTEDISPOSALUNIT,
  WASTETRAP,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
