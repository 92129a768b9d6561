/*
 * Enumerates sanitary fixtures like bath, shower and urinal, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSanitaryTerminalTypeEnum {
    BATH,
    BIDET,
    CISTERN,
    SHOWER,
    SINK,
    SANITARYFOUNTAIN,
    TOILETPAN,
    URINAL,
    WASHHANDBASIN,
    WCSEAT,
    USERDEFINED,
    NOTDEFINED
}
