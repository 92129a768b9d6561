/*
 * Construction equipment resource kinds; USERDEFINED and NOTDEFINED close the list as the two
 * fallback values.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Kinds of construction equipment resource.
 */
public enum ELinIfcConstructionEquipmentResourceTypeEnum {
    DEMOLISHING,
    EARTHMOVING,
    ERECTING,
    HEATING,
    LIGHTING,
    PAVING,
    PUMPING,
    TRANSPORTING,
    USERDEFINED,
    NOTDEFINED
}
