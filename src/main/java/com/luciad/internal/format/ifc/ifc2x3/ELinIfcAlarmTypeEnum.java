/*
 * Alarm device kinds, ending in the USERDEFINED and NOTDEFINED pair.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAlarmTypeEnum {
  BELL,
  BREAKGLASSBUTTON,
  LIGHT,
  MANUALPULLBOX,
  SIREN,
  WHISTLE,
  USERDEFINED,
  NOTDEFINED,
}
