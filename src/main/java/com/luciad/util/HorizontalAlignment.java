package com.luciad.util;

/**
 * Enum which contains constants to indicating horizontal alignment
 * through the {@link #valueOf(String)} and {@link #values()} methods.
 */
public enum HorizontalAlignment {

  /**
   * valueOf matches these names, so renaming one changes the accepted strings.
   */
  LEFT, RIGHT, CENTER
}
