package com.luciad.format.netcdf;

/**
 * The possible values for an auto-load mode.
 */
public enum AutoLoadMode {
  /**
   * Declaration order fixes ordinal() and compareTo results.
   */
  NEVER, AUTO;
}
