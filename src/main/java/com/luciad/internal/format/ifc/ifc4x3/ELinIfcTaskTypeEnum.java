package com.luciad.internal.format.ifc.ifc4x3;

/**
 * IfcTaskTypeEnum is an enumeration defining different types of tasks.
 */
public enum ELinIfcTaskTypeEnum {
  /**
   * Alphabetical order, then USERDEFINED and NOTDEFINED last. Inserting a task type shifts every
   * later ordinal.
   */
  ADJUSTMENT,
  ATTENDANCE,
  CALIBRATION,
  CONSTRUCTION,
  DEMOLITION,
  DISMANTLE,
  DISPOSAL,
  EMERGENCY,
  INSPECTION,
  INSTALLATION,
  LOGISTIC,
  MAINTENANCE,
  MOVE,
  OPERATION,
  REMOVAL,
  RENOVATION,
  SAFETY,
  SHUTDOWN,
  STARTUP,
  TESTING,
  TROUBLESHOOTING,
  USERDEFINED,
  NOTDEFINED
}
