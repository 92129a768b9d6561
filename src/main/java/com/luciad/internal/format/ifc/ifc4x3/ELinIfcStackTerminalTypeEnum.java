package com.luciad.internal.format.ifc.ifc4x3;

/**
 * IfcStackTerminalTypeEnum is an enumeration of stack terminal types.
 */
public enum ELinIfcStackTerminalTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  BIRDCAGE,
  COWL,
  RAINWATERHOPPER,
  USERDEFINED,
  NOTDEFINED
}
