/*
 * Enumerates ramp layouts by straight runs and turns, plus spiral, USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcRampTypeEnum {
    STRAIGHT_RUN_RAMP,
    TWO_STRAIGHT_RUN_RAMP,
    QUARTER_TURN_RAMP,
    TWO_QUARTER_TURN_RAMP,
    HALF_TURN_RAMP,
    SPIRAL_RAMP,
    USERDEFINED,
    NOTDEFINED
}
