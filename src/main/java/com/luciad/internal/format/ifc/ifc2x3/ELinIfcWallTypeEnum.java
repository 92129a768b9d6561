/*
 * Enumerates wall kinds such as standard, polygonal and shear, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcWallTypeEnum {
    STANDARD,
    POLYGONAL,
    SHEAR,
    ELEMENTEDWALL,
    PLUMBINGWALL,
    USERDEFINED,
    NOTDEFINED
}
