/*
 * Ramp layouts from STRAIGHT_RUN_RAMP to SPIRAL_RAMP, plus the USERDEFINED and NOTDEFINED
 * constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcRampTypeEnum {
  STRAIGHT_RUN_RAMP, TWO_STRAIGHT_RUN_RAMP, QUARTER_TURN_RAMP, TWO_QUARTER_TURN_RAMP, HALF_TURN_RAMP, SPIRAL_RAMP, USERDEFINED, NOTDEFINED
}
