/*
 * Course kinds such as armour, filter and pavement, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Kinds of course.
 */
public enum ELinIfcCourseTypeEnum {
    ARMOUR,
    FILTER,
    BALLASTBED,
    CORE,
    PAVEMENT,
    PROTECTION,
    USERDEFINED,
    NOTDEFINED
}
