/*
 * Enumerates access states: read-write, read-only, locked, and the two locked combinations.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcStateEnum {
    READWRITE,
    READONLY,
    LOCKED,
    READWRITELOCKED,
    READONLYLOCKED
}
