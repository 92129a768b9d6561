package com.luciad.util;

/**
 * Enum which contains constants for interpolation
 * through the {@link #valueOf(String)} and {@link #values()} methods.
 */
public enum Interpolation2 {
  /**
   * valueOf matches these names, so renaming one changes the accepted strings.
   */
  NONE,
  LINEAR,
  CUBIC
}
