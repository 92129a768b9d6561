package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSequenceEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED; reordering changes ordinal() values.
   */
  FINISH_FINISH,
  FINISH_START,
  START_FINISH,
  START_START,
  USERDEFINED,
  NOTDEFINED
}
