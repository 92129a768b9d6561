package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWindowTypePartitioningEnum; single, double and triple panel
 * layouts come first, then USERDEFINED and NOTDEFINED.
 */
public enum ELinIfcWindowTypePartitioningEnum {
  DOUBLE_PANEL_HORIZONTAL,
  DOUBLE_PANEL_VERTICAL,
  SINGLE_PANEL,
  TRIPLE_PANEL_BOTTOM,
  TRIPLE_PANEL_HORIZONTAL,
  TRIPLE_PANEL_LEFT,
  TRIPLE_PANEL_RIGHT,
  TRIPLE_PANEL_TOP,
  TRIPLE_PANEL_VERTICAL,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
