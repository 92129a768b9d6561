/*
 * Sanitary terminal kinds from BATH to WCSEAT, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSanitaryTerminalTypeEnum {
  BATH, BIDET, CISTERN, SHOWER, SINK, SANITARYFOUNTAIN, TOILETPAN, URINAL, WASHHANDBASIN,
  WCSEAT, USERDEFINED, NOTDEFINED
}
