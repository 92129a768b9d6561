/*
 * Enumerates slab uses: floor, roof, landing, base slab, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSlabTypeEnum {
    FLOOR,
    ROOF,
    LANDING,
    BASESLAB,
    USERDEFINED,
    NOTDEFINED
}
