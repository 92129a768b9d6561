package com.luciad.util;

/**
 * The severity of a status event.
 */
public enum Severity {
  /**
   * Represents an error.
   */
  ERROR,
  /**
   * Represents a warning.
   */
  WARNING,
  /**
   * Represents information.
   */
  INFO;

}
