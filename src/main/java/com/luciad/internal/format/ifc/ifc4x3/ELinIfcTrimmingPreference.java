package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcTrimmingPreference.
 */
public enum ELinIfcTrimmingPreference {
  /**
   * Trimming by cartesian points is preferred.
   */
  CARTESIAN,

  /**
   * Trimming by parameter values is preferred.
   */
  PARAMETER,

  /**
   * No trimming preference is specified.
   */
  UNSPECIFIED
}
