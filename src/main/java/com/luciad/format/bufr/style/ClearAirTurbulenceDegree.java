package com.luciad.format.bufr.style;

/**
 * Values of the clear air turbulence degree.
 */
public enum ClearAirTurbulenceDegree {
  /**
   * Unlike the other degree enums here, these constants carry no code string.
   */
  MODERATE,
  MODERATE_OCCASIONAL_SEVERE,
  SEVERE
}
