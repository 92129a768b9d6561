/*
 * Eight constants; OTHER_CONSTRUCTION precedes NOTDEFINED, and there is no USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWindowStyleConstructionEnum {

  ALUMINIUM,
  HIGH_GRADE_STEEL,
  STEEL,
  WOOD,
  ALUMINIUM_WOOD,
  PLASTIC,
  OTHER_CONSTRUCTION,
  NOTDEFINED;

}
