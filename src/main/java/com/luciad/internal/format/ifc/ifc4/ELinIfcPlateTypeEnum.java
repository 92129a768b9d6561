/*
 * Plate kinds CURTAIN_PANEL and SHEET, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPlateTypeEnum {
  CURTAIN_PANEL, SHEET, USERDEFINED, NOTDEFINED
}
