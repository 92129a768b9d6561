/*
 * Enumerates window panel layouts: single, double or triple panels in vertical, horizontal or
 * other arrangements, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcWindowStyleOperationEnum {
    SINGLE_PANEL,
    DOUBLE_PANEL_VERTICAL,
    DOUBLE_PANEL_HORIZONTAL,
    TRIPLE_PANEL_VERTICAL,
    TRIPLE_PANEL_BOTTOM,
    TRIPLE_PANEL_TOP,
    TRIPLE_PANEL_LEFT,
    TRIPLE_PANEL_RIGHT,
    TRIPLE_PANEL_HORIZONTAL,
    USERDEFINED,
    NOTDEFINED
}
