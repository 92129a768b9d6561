/*
 * Four constants: CURTAIN_PANEL and SHEET, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPlateTypeEnum {
  CURTAIN_PANEL,
  SHEET,
  USERDEFINED,
  NOTDEFINED
}
