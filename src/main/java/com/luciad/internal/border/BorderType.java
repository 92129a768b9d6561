package com.luciad.internal.border;

/** Classification of border loops and border vertices. */
public enum BorderType {
  BORDER_VERTICES_CONNECTING_LOOPS,
  BORDER_VERTICES_ENDING_NON_LOOP_BORDERS,
  BORDER_VERTICES_CONNECTING_LOOP_WITH_FLAT,

  BORDER_LOOP_VALID,
  BORDER_LOOP_PART_OF_EIGHT,
  /** Partial loops are not closed. */
  BORDER_LOOP_PART_OF_EIGHT_PARTIAL,
  BORDER_INVALID;

  /** Returns the constant with the given name, or BORDER_INVALID for any other text. */
  public static BorderType parse(String borderType) {
    if (borderType.equals("BORDER_LOOP_VALID")) {
      return BORDER_LOOP_VALID;
    } else if (borderType.equals("BORDER_LOOP_PART_OF_EIGHT")) {
      return BORDER_LOOP_PART_OF_EIGHT;
    } else if (borderType.equals("BORDER_LOOP_PART_OF_EIGHT_PARTIAL")) {
      return BORDER_LOOP_PART_OF_EIGHT_PARTIAL;
    } else if (borderType.equals("BORDER_VERTICES_CONNECTING_LOOPS")) {
      return BORDER_VERTICES_CONNECTING_LOOPS;
    } else if (borderType.equals("BORDER_VERTICES_ENDING_NON_LOOP_BORDERS")) {
      return BORDER_VERTICES_ENDING_NON_LOOP_BORDERS;
    } else if (borderType.equals("BORDER_VERTICES_CONNECTING_LOOP_WITH_FLAT")) {
      return BORDER_VERTICES_CONNECTING_LOOP_WITH_FLAT;
    } else {
      return BORDER_INVALID;
    }
  }
}
