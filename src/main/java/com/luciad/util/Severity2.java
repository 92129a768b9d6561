package com.luciad.util;

/**
 * An enumeration of different severity levels.
 */
public enum Severity2 {
  /**
   * Listed from least to most severe.
   */
  OK,
  WARNING,
  ERROR
}
