/*
 * Earthworks fill kinds, alphabetical, with USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcEarthworksFillTypeEnum {

  BACKFILL,
  COUNTERWEIGHT,
  EMBANKMENT,
  SLOPEFILL,
  SUBGRADE,
  SUBGRADEBED,
  TRANSITIONSECTION,
  USERDEFINED,
  NOTDEFINED

}
