/*
 * Lamp kinds from COMPACTFLUORESCENT to TUNGSTENFILAMENT, plus the USERDEFINED and NOTDEFINED
 * constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcLampTypeEnum {
  COMPACTFLUORESCENT, FLUORESCENT, HALOGEN, HIGHPRESSUREMERCURY, HIGHPRESSURESODIUM, LED, METALHALIDE, OLED, TUNGSTENFILAMENT, USERDEFINED, NOTDEFINED
}
