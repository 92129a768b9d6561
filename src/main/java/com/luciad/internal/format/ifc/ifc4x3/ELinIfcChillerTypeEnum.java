/*
 * Lists three chiller kinds, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcChillerTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  AIRCOOLED, WATERCOOLED, HEATRECOVERY, USERDEFINED, NOTDEFINED
}
