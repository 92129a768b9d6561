/*
 * Fourteen constants: twelve specific values in alphabetical order, then USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTaskTypeEnum {
  ATTENDANCE,
  CONSTRUCTION,
  DEMOLITION,
  DISMANTLE,
  DISPOSAL,
  INSTALLATION,
  LOGISTIC,
  MAINTENANCE,
  MOVE,
  OPERATION,
  REMOVAL,
  RENOVATION,
  USERDEFINED,
  NOTDEFINED;
}
