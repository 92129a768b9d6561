package com.luciad.fusion.tilestore.descriptor;

/**
 * Level type.
 */
public enum LevelType {
  /** Overview type. */
  OVERVIEW,
  /** Detail type. */
  DETAIL
}
