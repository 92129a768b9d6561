/*
 * Eleven fixed constants: ten source values followed by NOTDEFINED, and no USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcLightEmissionSourceEnum {
  COMPACTFLUORESCENT,
  FLUORESCENT,
  HIGHPRESSUREMERCURY,
  HIGHPRESSURESODIUM,
  LIGHTEMITTINGDIODE,
  LOWPRESSURESODIUM,
  LOWVOLTAGEHALOGEN,
  MAINVOLTAGEHALOGEN,
  METALHALIDE,
  TUNGSTENFILAMENT,
  NOTDEFINED
}
