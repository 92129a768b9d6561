/*
 * Five window panel positions plus NOTDEFINED; unlike the neighbouring type enums, it has no
 * USERDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcWindowPanelPositionEnum {
  BOTTOM,
  LEFT,
  MIDDLE,
  RIGHT,
  TOP,
  NOTDEFINED
}
