package com.luciad.internal.reference;

/**
 * Enum to indicate a direction: up or down.
 */
public enum Direction {
  /**
   * Only two values exist, so a switch over both covers every case.
   */
  UP, DOWN
}
