/*
 * Left, middle or right panel position; NOTDEFINED has ordinal 3.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Panel positions. NOTDEFINED is the only fallback; there is no USERDEFINED.
 */
public enum ELinIfcDoorPanelPositionEnum {
  LEFT,
  MIDDLE,
  RIGHT,
  NOTDEFINED
}
