/*
 * Has the same five names in the same order as the work schedule enum, but is a distinct type.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWorkPlanTypeEnum {
  ACTUAL,
  BASELINE,
  PLANNED,
  USERDEFINED,
  NOTDEFINED;
}
