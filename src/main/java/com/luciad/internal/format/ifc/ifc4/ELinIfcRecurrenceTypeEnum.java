/*
 * Eight recurrence patterns, from DAILY to YEARLY_BY_POSITION, with no NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcRecurrenceTypeEnum {
  DAILY, WEEKLY, MONTHLY_BY_DAY_OF_MONTH, MONTHLY_BY_POSITION, BY_DAY_COUNT, BY_WEEKDAY_COUNT, YEARLY_BY_DAY_OF_MONTH, YEARLY_BY_POSITION
}
