/*
 * Lists building system kinds alphabetically, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcBuildingSystemTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  FENESTRATION, FOUNDATION, LOADBEARING, OUTERSHELL, SHADING, TRANSPORT, USERDEFINED, NOTDEFINED
}
