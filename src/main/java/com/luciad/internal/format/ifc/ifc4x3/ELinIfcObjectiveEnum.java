/*
 * Lists eleven objective kinds in alphabetical order, followed by USERDEFINED and NOTDEFINED.
 * Ordinals follow the declaration order, so reordering shifts them.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcObjectiveEnum {
    CODECOMPLIANCE,
    CODEWAIVER,
    DESIGNINTENT,
    EXTERNAL,
    HEALTHANDSAFETY,
    MERGECONFLICT,
    MODELVIEW,
    PARAMETER,
    REQUIREMENT,
    SPECIFICATION,
    TRIGGERCONDITION,
    USERDEFINED,
    NOTDEFINED;
}
