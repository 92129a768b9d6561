/*
 * Stair shapes named by run layout and turn, each ending in _STAIR except LADDER, followed by the
 * catch-all USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcStairTypeEnum {
  /**
   * Alphabetical order, so LADDER sits among the _STAIR values. USERDEFINED and NOTDEFINED stay
   * last; inserting a stair type shifts later ordinals.
   */
  CURVED_RUN_STAIR,
  DOUBLE_RETURN_STAIR,
  HALF_TURN_STAIR,
  HALF_WINDING_STAIR,
  LADDER,
  QUARTER_TURN_STAIR,
  QUARTER_WINDING_STAIR,
  SPIRAL_STAIR,
  STRAIGHT_RUN_STAIR,
  THREE_QUARTER_TURN_STAIR,
  THREE_QUARTER_WINDING_STAIR,
  TWO_CURVED_RUN_STAIR,
  TWO_QUARTER_TURN_STAIR,
  TWO_QUARTER_WINDING_STAIR,
  TWO_STRAIGHT_RUN_STAIR,
  USERDEFINED,
  NOTDEFINED
}
