/*
 * Enumerates structural surface kinds: bending, membrane, shell, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcStructuralSurfaceTypeEnum {
    BENDING_ELEMENT,
    MEMBRANE_ELEMENT,
    SHELL,
    USERDEFINED,
    NOTDEFINED
}
