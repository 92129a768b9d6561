/*
 * Enumerates IFC 4.3 recurrence patterns; unlike most enums here, it has no USERDEFINED or
 * NOTDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRecurrenceTypeEnum {
  BY_DAY_COUNT,
  BY_WEEKDAY_COUNT,
  DAILY,
  MONTHLY_BY_DAY_OF_MONTH,
  MONTHLY_BY_POSITION,
  WEEKLY,
  YEARLY_BY_DAY_OF_MONTH,
  YEARLY_BY_POSITION
}
