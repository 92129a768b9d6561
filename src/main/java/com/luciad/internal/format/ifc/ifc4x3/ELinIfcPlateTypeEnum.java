/*
 * Lists nine plate kinds in alphabetical order, followed by USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPlateTypeEnum {
  BASE_PLATE,
  COVER_PLATE,
  CURTAIN_PANEL,
  FLANGE_PLATE,
  GUSSET_PLATE,
  SHEET,
  SPLICE_PLATE,
  STIFFENER_PLATE,
  WEB_PLATE,
  USERDEFINED,
  NOTDEFINED;
}
