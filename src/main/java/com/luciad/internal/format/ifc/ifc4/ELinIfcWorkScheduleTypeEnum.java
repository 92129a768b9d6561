/*
 * Has the same five names in the same order as the work plan enum; map between them via name() and
 * valueOf().
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWorkScheduleTypeEnum {
  ACTUAL,
  BASELINE,
  PLANNED,
  USERDEFINED,
  NOTDEFINED;
}
