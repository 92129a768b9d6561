/*
 * Lists built system kinds; MOORING and TRACKCIRCUIT come after TRANSPORT, so the order is not
 * alphabetical, and ordinal() follows it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of built system.
 */
public enum ELinIfcBuiltSystemTypeEnum {
    EROSIONPREVENTION,
    FENESTRATION,
    FOUNDATION,
    LOADBEARING,
    OUTERSHELL,
    PRESTRESSING,
    REINFORCING,
    SHADING,
    TRANSPORT,
    MOORING,
    TRACKCIRCUIT,
    USERDEFINED,
    NOTDEFINED
}
