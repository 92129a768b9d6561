/*
 * Four constants: two source values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcLightFixtureTypeEnum {
  POINTSOURCE,
  DIRECTIONSOURCE,
  USERDEFINED,
  NOTDEFINED
}
