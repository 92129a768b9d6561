/*
 * Common facility part kinds, alphabetical before USERDEFINED and NOTDEFINED fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcFacilityPartCommonTypeEnum {
  ABOVEGROUND,
  BELOWGROUND,
  JUNCTION,
  LEVELCROSSING,
  SEGMENT,
  SUBSTRUCTURE,
  SUPERSTRUCTURE,
  TERMINAL,
  USERDEFINED,
  NOTDEFINED
}
