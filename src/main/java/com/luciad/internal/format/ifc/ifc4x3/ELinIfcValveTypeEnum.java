package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcValveTypeEnum; predefined valve types are listed alphabetically,
 * then USERDEFINED and NOTDEFINED close the list.
 */
public enum ELinIfcValveTypeEnum {
  AIRRELEASE,
  ANTIVACUUM,
  CHANGEOVER,
  CHECK,
  COMMISSIONING,
  DIVERTING,
  DOUBLECHECK,
  DOUBLEREGULATING,
  DRAWOFFCOCK,
  FAUCET,
  FLUSHING,
  GASCOCK,
  GASTAP,
  ISOLATING,
  MIXING,
  PRESSUREREDUCING,
  PRESSURERELIEF,
  REGULATING,
  SAFETYCUTOFF,
  STEAMTRAP,
  STOPCOCK,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
