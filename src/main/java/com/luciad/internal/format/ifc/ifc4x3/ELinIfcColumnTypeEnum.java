/*
 * Lists column kinds, COLUMN and PILASTER, then the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcColumnTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  COLUMN, PILASTER, USERDEFINED, NOTDEFINED
}
