/*
 * Only two specific product resource kinds, ASSEMBLY and FORMWORK, plus USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of construction product resource.
 */
public enum ELinIfcConstructionProductResourceTypeEnum {
    ASSEMBLY,
    FORMWORK,
    USERDEFINED,
    NOTDEFINED
}
