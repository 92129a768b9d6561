/*
 * Enumerates tank kinds: preformed, sectional, expansion, pressure vessel, user-defined or
 * undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcTankTypeEnum {
    PREFORMED,
    SECTIONAL,
    EXPANSION,
    PRESSUREVESSEL,
    USERDEFINED,
    NOTDEFINED
}
