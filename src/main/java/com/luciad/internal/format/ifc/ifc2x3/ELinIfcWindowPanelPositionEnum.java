/*
 * Enumerates a window panel's position: left, middle, right, bottom, top or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcWindowPanelPositionEnum {
    LEFT,
    MIDDLE,
    RIGHT,
    BOTTOM,
    TOP,
    NOTDEFINED
}
