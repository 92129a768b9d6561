/*
 * Enumerates structural curve member kinds, such as CABLE or PIN_JOINED_MEMBER, plus USERDEFINED
 * and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcStructuralCurveTypeEnum {
    RIGID_JOINED_MEMBER,
    PIN_JOINED_MEMBER,
    CABLE,
    TENSION_MEMBER,
    COMPRESSION_MEMBER,
    USERDEFINED,
    NOTDEFINED
}
