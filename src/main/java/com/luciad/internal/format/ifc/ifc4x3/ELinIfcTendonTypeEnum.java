package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTendonTypeEnum.
 */
public enum ELinIfcTendonTypeEnum {
  /**
   * The strength member is a bar.
   */
  BAR,

  /**
   * The strength member is a coated strand or a bar embedded in grease.
   */
  COATED,

  /**
   * The strength member is a strand.
   */
  STRAND,

  /**
   * The strength member is a wire.
   */
  WIRE,

  /**
   * Tendon is of user-defined type.
   */
  USERDEFINED,

  /**
   * Tendon type is not defined.
   */
  NOTDEFINED
}
