package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWorkScheduleTypeEnum.
 */
public enum ELinIfcWorkScheduleTypeEnum {
  /**
   * The modeled work schedule is conveying the actual (as-built) applicable schedule as a part of
   * project progress statusing.
   */
  ACTUAL,

  /**
   * The modeled work schedule is reflecting the original baseline work schedule for the facility.
   */
  BASELINE,

  /**
   * The modeled work schedule is conveying the applicable planned schedule as currently performed
   * by the responsible party.
   */
  PLANNED,

  /**
   * The WORK_SCHEDULE is of user-defined type.
   */
  USERDEFINED,

  /**
   * The predefined work schedule type is not defined.
   */
  NOTDEFINED
}
