/*
 * Door style materials; combined materials are written as ALUMINIUM_WOOD and ALUMINIUM_PLASTIC,
 * with an underscore between the two parts.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Construction material choices for a door style, with USERDEFINED and NOTDEFINED as the fallback
 * values.
 */
public enum ELinIfcDoorStyleConstructionEnum {
  ALUMINIUM,
  HIGH_GRADE_STEEL,
  STEEL,
  WOOD,
  ALUMINIUM_WOOD,
  ALUMINIUM_PLASTIC,
  PLASTIC,
  USERDEFINED,
  NOTDEFINED
}
