package com.luciad.internal.transform;

/**
 * Sentinel that is cached for references without a world boundary.
 */
class NoWorldBoundary {
  /**
   * The text only shows up when the sentinel is printed.
   */
  @Override
  public String toString() {
    return "No world boundary";
  }
}
