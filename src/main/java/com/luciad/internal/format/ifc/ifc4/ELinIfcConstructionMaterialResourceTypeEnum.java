/*
 * Construction material resource kinds; here NOTDEFINED comes before USERDEFINED, the reverse of
 * most neighbouring enums.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Kinds of construction material resource.
 */
public enum ELinIfcConstructionMaterialResourceTypeEnum {
    AGGREGATES,
    CONCRETE,
    DRYWALL,
    FUEL,
    GYPSUM,
    MASONRY,
    METAL,
    PLASTIC,
    WOOD,
    NOTDEFINED,
    USERDEFINED
}
