/*
 * Enumerates waste terminal kinds, including traps, gullies and three interceptors, plus
 * USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcWasteTerminalTypeEnum {
    FLOORTRAP,
    FLOORWASTE,
    GULLYSUMP,
    GULLYTRAP,
    GREASEINTERCEPTOR,
    OILINTERCEPTOR,
    PETROLINTERCEPTOR,
    ROOFDRAIN,
    WASTEDISPOSALUNIT,
    WASTETRAP,
    USERDEFINED,
    NOTDEFINED
}
