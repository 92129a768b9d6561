/*
 * Enumerates pump kinds, with USERDEFINED and NOTDEFINED closing the list.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPumpTypeEnum {
    CIRCULATOR,
    ENDSUCTION,
    SPLITCASE,
    VERTICALINLINE,
    VERTICALTURBINE,
    USERDEFINED,
    NOTDEFINED
}
