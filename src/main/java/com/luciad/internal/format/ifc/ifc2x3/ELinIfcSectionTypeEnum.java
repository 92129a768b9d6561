/*
 * Two-valued section profile, UNIFORM or TAPERED, with no undefined option.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSectionTypeEnum {
    UNIFORM,
    TAPERED
}
