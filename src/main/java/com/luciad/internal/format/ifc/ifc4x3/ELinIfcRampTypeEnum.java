/*
 * Enumerates IFC 4.3 ramp shapes by the layout of their runs, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRampTypeEnum {
  HALF_TURN_RAMP,
  QUARTER_TURN_RAMP,
  SPIRAL_RAMP,
  STRAIGHT_RUN_RAMP,
  TWO_QUARTER_TURN_RAMP,
  TWO_STRAIGHT_RUN_RAMP,
  USERDEFINED,
  NOTDEFINED
}
