/*
 * Enumerates reinforcing bar roles such as main, shear and ring bars.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcReinforcingBarRoleEnum {
    MAIN,
    SHEAR,
    LIGATURE,
    STUD,
    PUNCHING,
    EDGE,
    RING,
    USERDEFINED,
    NOTDEFINED
}
