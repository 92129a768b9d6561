/*
 * Eight constants, ending with USERDEFINED and NOTDEFINED in that order.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcAlarmTypeEnum {
  BELL, BREAKGLASSBUTTON, LIGHT, MANUALPULLBOX, SIREN, WHISTLE, USERDEFINED, NOTDEFINED
}
