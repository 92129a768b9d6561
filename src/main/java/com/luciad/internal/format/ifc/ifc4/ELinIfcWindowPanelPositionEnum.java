/*
 * Six position constants ending in NOTDEFINED, with no USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWindowPanelPositionEnum {
  LEFT,
  MIDDLE,
  RIGHT,
  BOTTOM,
  TOP,
  NOTDEFINED;
}
