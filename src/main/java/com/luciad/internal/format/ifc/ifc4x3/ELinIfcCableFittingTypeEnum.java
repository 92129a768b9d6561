/*
 * Lists five cable fitting kinds plus the two fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCableFittingTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  CONNECTOR, ENTRY, EXIT, JUNCTION, TRANSITION, USERDEFINED, NOTDEFINED
}
