/*
 * Lists eight bearing kinds plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of bearing.
 */
public enum ELinIfcBearingTypeEnum {
    CYLINDRICAL,
    SPHERICAL,
    ELASTOMERIC,
    POT,
    GUIDE,
    ROCKER,
    ROLLER,
    DISK,
    USERDEFINED,
    NOTDEFINED
}
