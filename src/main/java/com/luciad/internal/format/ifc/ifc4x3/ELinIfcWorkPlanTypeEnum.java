package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcWorkPlanTypeEnum.
 */
public enum ELinIfcWorkPlanTypeEnum {
  /**
   * The work plan is conveying the actual (as-built) applicable planned durations as a part
   * of project progress statusing.
   */
  ACTUAL,

  /**
   * The work plan is reflecting the original baseline schedule for the construction project.
   */
  BASELINE,

  /**
   * The work plan is conveying the applicable planned durations as currently performed by the
   * responsible party.
   */
  PLANNED,

  /**
   * The work plan is of user-defined type.
   */
  USERDEFINED,

  /**
   * The predefined work plan type is not defined.
   */
  NOTDEFINED
}
