/*
 * Has the same eleven names in the same order as the partitioning enum; map between the two via
 * name() and valueOf().
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWindowStyleOperationEnum {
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
