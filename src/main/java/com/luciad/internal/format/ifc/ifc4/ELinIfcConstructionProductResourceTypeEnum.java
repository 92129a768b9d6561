/*
 * Two product resource kinds, followed by the USERDEFINED and NOTDEFINED fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Kinds of construction product resource.
 */
public enum ELinIfcConstructionProductResourceTypeEnum {
    ASSEMBLY,
    FORMWORK,
    USERDEFINED,
    NOTDEFINED
}
