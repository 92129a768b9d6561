/*
 * Door operation kinds: double-door variants first, then single-panel swings, folds, lifts,
 * revolves, rolls and slides, each with left or right where it applies, and the two fallbacks
 * last.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Door operation types. These underscore-separated names must stay exactly as written.
 * DOUBLE_DOOR_* entries and single-panel entries sit side by side in alphabetical order, so adding
 * one in the middle shifts the ordinals of all later constants.
 */
public enum ELinIfcDoorTypeOperationEnum {
  DOUBLE_DOOR_DOUBLE_SWING,
  DOUBLE_DOOR_FOLDING,
  DOUBLE_DOOR_LIFTING_VERTICAL,
  DOUBLE_DOOR_SINGLE_SWING,
  DOUBLE_DOOR_SINGLE_SWING_OPPOSITE_LEFT,
  DOUBLE_DOOR_SINGLE_SWING_OPPOSITE_RIGHT,
  DOUBLE_DOOR_SLIDING,
  DOUBLE_SWING_LEFT,
  DOUBLE_SWING_RIGHT,
  FOLDING_TO_LEFT,
  FOLDING_TO_RIGHT,
  LIFTING_HORIZONTAL,
  LIFTING_VERTICAL_LEFT,
  LIFTING_VERTICAL_RIGHT,
  REVOLVING,
  REVOLVING_VERTICAL,
  ROLLINGUP,
  SINGLE_SWING_LEFT,
  SINGLE_SWING_RIGHT,
  SLIDING_TO_LEFT,
  SLIDING_TO_RIGHT,
  SWING_FIXED_LEFT,
  SWING_FIXED_RIGHT,
  /**
   * USERDEFINED has ordinal 23 and NOTDEFINED ordinal 24, the last two values.
   */
  USERDEFINED,
  NOTDEFINED
}
