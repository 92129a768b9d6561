/*
 * Lists nine lamp kinds in alphabetical order, followed by USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLampTypeEnum {
  COMPACTFLUORESCENT,
  FLUORESCENT,
  HALOGEN,
  HIGHPRESSUREMERCURY,
  HIGHPRESSURESODIUM,
  LED,
  METALHALIDE,
  OLED,
  TUNGSTENFILAMENT,
  USERDEFINED,
  NOTDEFINED;
}
