package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAlarmTypeEnum
 * Enumerated values:
 * BELL, BREAKGLASSBUTTON, LIGHT, MANUALPULLBOX, RAILWAYCROCODILE, RAILWAYDETONATOR, SIREN, WHISTLE, USERDEFINED,
 * NOTDEFINED
 */
public enum ELinIfcAlarmTypeEnum {
  /**
   * Names mirror the schema's values, so keep them unchanged for name-based lookups.
   */
  BELL,
  BREAKGLASSBUTTON,
  LIGHT,
  MANUALPULLBOX,
  RAILWAYCROCODILE,
  RAILWAYDETONATOR,
  SIREN,
  WHISTLE,
  USERDEFINED,
  NOTDEFINED
}
