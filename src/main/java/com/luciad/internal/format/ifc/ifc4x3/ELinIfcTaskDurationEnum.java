package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcTaskDurationEnum {
  /**
   * NOTDEFINED is present but USERDEFINED is not, so only these two durations are specific.
   */
  ELAPSEDTIME,
  WORKTIME,
  NOTDEFINED
}
