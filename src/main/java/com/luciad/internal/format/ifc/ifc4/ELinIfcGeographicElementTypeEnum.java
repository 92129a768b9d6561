/*
 * Fixed set of geographic element kinds; name() keeps the underscores in SOIL_BORING_POINT.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Geographic element kinds; values() returns them in this declared order.
 */
public enum ELinIfcGeographicElementTypeEnum {
  SOIL_BORING_POINT,
  TERRAIN,
  VEGETATION,
  USERDEFINED,
  NOTDEFINED;
}
