/*
 * Enumerates window panel operations: side-hung, tilt-and-turn, top or bottom hung, pivot and
 * sliding, plus casements, OTHEROPERATION and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcWindowPanelOperationEnum {
    SIDEHUNGRIGHTHAND,
    SIDEHUNGLEFTHAND,
    TILTANDTURNRIGHTHAND,
    TILTANDTURNLEFTHAND,
    TOPHUNG,
    BOTTOMHUNG,
    PIVOTHORIZONTAL,
    PIVOTVERTICAL,
    SLIDINGHORIZONTAL,
    SLIDINGVERTICAL,
    REMOVABLECASEMENT,
    FIXEDCASEMENT,
    OTHEROPERATION,
    NOTDEFINED
}
