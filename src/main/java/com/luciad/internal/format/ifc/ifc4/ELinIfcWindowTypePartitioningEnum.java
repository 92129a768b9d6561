/*
 * Has the same eleven names in the same order as the style operation enum; the ordinals also
 * coincide, but the types differ.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWindowTypePartitioningEnum {
  SINGLE_PANEL,
  DOUBLE_PANEL_VERTICAL,
  DOUBLE_PANEL_HORIZONTAL,
  TRIPLE_PANEL_VERTICAL,
  TRIPLE_PANEL_BOTTOM,
  TRIPLE_PANEL_TOP,
  TRIPLE_PANEL_LEFT,
  TRIPLE_PANEL_RIGHT,
  TRIPLE_PANEL_HORIZONTAL,
  USERDEFINED,
  NOTDEFINED;
}
