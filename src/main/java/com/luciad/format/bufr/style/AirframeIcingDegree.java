package com.luciad.format.bufr.style;

/**
 * Values of the airframe icing degree.
 *
 * MOD/ICE
 * SEV/ICE
 */
public enum AirframeIcingDegree {
  MODERATE_ICING("MOD/ICE"),
  SEVERE_ICING("SEV/ICE");

  /**
   * Fixed per constant, for example "SEV/ICE" for SEVERE_ICING.
   */
  private String code;

  AirframeIcingDegree(String aCode) {
    code = aCode;
  }

  public String getCode() {
    return code;
  }
}
