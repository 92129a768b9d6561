/*
 * Enumerates roof shapes from flat to dome; FREEFORM and NOTDEFINED close the list, and no
 * USERDEFINED value exists.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcRoofTypeEnum {
    FLAT_ROOF,
    SHED_ROOF,
    GABLE_ROOF,
    HIP_ROOF,
    HIPPED_GABLE_ROOF,
    GAMBREL_ROOF,
    MANSARD_ROOF,
    BARREL_ROOF,
    RAINBOW_ROOF,
    BUTTERFLY_ROOF,
    PAVILION_ROOF,
    DOME_ROOF,
    FREEFORM,
    NOTDEFINED
}
