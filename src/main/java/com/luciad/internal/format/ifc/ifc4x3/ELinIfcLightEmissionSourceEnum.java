/*
 * Lists ten light emission sources followed by NOTDEFINED. Unlike the lamp enum, it has no
 * USERDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
    NOTDEFINED;
}
