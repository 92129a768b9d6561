/*
 * Compressor kinds; any lookup through Enum.valueOf must match these names exactly, case included.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Kinds of compressor.
 */
public enum ELinIfcCompressorTypeEnum {
    DYNAMIC,
    RECIPROCATING,
    ROTARY,
    SCROLL,
    TROCHOIDAL,
    SINGLESTAGE,
    BOOSTER,
    OPENTYPE,
    HERMETIC,
    SEMIHERMETIC,
    WELDEDSHELLHERMETIC,
    ROLLINGPISTON,
    ROTARYVANE,
    SINGLESCREW,
    TWINSCREW,
    USERDEFINED,
    NOTDEFINED
}
