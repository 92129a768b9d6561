/*
 * Enumerates ramp flight shapes: straight, spiral, user-defined or undefined.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcRampFlightTypeEnum {
    STRAIGHT,
    SPIRAL,
    USERDEFINED,
    NOTDEFINED
}
