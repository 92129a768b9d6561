/*
 * Two-valued rib direction, X or Y, with no undefined option.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcRibPlateDirectionEnum {
    DIRECTION_X,
    DIRECTION_Y
}
