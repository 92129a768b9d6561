/*
 * Fixed set of furniture kinds; BED is ordinal 0, USERDEFINED is ordinal 8 and NOTDEFINED is
 * ordinal 9.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Furniture kinds; reordering constants changes their ordinal() and compareTo() order.
 */
public enum ELinIfcFurnitureTypeEnum {
  BED,
  CHAIR,
  DESK,
  FILECABINET,
  SHELF,
  SOFA,
  TABLE,
  TECHNICALCABINET,
  USERDEFINED,
  NOTDEFINED;
}
