/*
 * Names a surface side as POSITIVE, NEGATIVE or BOTH; there is no undefined value.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcSurfaceSide {
    POSITIVE,
    NEGATIVE,
    BOTH
}
