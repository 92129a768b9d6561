package com.luciad.internal.lucy.gui.constants;

/**
 * Holds the common prefix of Lucy property keys.
 */
public class LucyPrefix {
  /**
   * Common prefix of Lucy property keys.
   */
  public static final String LUCY_PREFIX = "com.luciad.lucy.";
}
