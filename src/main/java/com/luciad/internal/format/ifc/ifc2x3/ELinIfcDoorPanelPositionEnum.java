/*
 * Door panel positions LEFT, MIDDLE and RIGHT, plus NOTDEFINED only.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcDoorPanelPositionEnum {
  LEFT,
  MIDDLE,
  RIGHT,
  NOTDEFINED,
}
