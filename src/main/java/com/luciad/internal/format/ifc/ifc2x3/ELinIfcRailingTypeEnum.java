/*
 * Enumerates railing kinds: handrail, guardrail, balustrade, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcRailingTypeEnum {
    HANDRAIL,
    GUARDRAIL,
    BALUSTRADE,
    USERDEFINED,
    NOTDEFINED
}
