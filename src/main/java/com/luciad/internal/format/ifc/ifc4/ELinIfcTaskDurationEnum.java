/*
 * Three constants; NOTDEFINED is present, but there is no USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTaskDurationEnum {
  ELAPSEDTIME,
  WORKTIME,
  NOTDEFINED;
}
