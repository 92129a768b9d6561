package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWorkCalendarTypeEnum.
 */
public enum ELinIfcWorkCalendarTypeEnum {
  /**
   * Work calendar of the first shift.
   */
  FIRSTSHIFT,

  /**
   * Work calendar of the second shift.
   */
  SECONDSHIFT,

  /**
   * Work calendar of the third shift.
   */
  THIRDSHIFT,

  /**
   * The WORK_CALENDAR is of user-defined type.
   */
  USERDEFINED,

  /**
   * The predefined work calendar type is not defined.
   */
  NOTDEFINED
}
