/*
 * Lists annotation kinds, with USERDEFINED and NOTDEFINED as the last two constants; ordinal()
 * follows this declaration order.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of annotation.
 */
public enum ELinIfcAnnotationTypeEnum {
    ASBUILTAREA,
    ASBUILTLINE,
    ASBUILTPOINT,
    ASSUMEDAREA,
    ASSUMEDLINE,
    ASSUMEDPOINT,
    NON_PHYSICAL_SIGNAL,
    SUPERELEVATIONEVENT,
    WIDTHEVENT,
    USERDEFINED,
    NOTDEFINED
}
