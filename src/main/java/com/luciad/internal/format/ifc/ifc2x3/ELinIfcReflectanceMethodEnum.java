/*
 * Enumerates reflectance methods from BLINN to STRAUSS; unlike most sibling enums it has no
 * USERDEFINED value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcReflectanceMethodEnum {
    BLINN,
    FLAT,
    GLASS,
    MATT,
    METAL,
    MIRROR,
    PHONG,
    PLASTIC,
    STRAUSS,
    NOTDEFINED
}
