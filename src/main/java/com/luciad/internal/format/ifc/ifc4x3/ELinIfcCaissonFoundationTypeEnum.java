/*
 * Lists caisson foundation kinds, WELL first, then the fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of caisson foundation.
 */
public enum ELinIfcCaissonFoundationTypeEnum {
    WELL,
    CAISSON,
    USERDEFINED,
    NOTDEFINED
}
