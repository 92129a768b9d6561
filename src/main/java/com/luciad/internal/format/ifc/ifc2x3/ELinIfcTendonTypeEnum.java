/*
 * Enumerates tendon kinds: strand, wire, bar, coated, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTendonTypeEnum {
    STRAND,
    WIRE,
    BAR,
    COATED,
    USERDEFINED,
    NOTDEFINED
}
