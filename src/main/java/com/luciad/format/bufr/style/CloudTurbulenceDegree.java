package com.luciad.format.bufr.style;

/**
 * Values of the cloud turbulence degree.
 *
 * MOD - Moderate
 * SEV - Severe
 */
public enum CloudTurbulenceDegree {
  MODERATE("MOD"),
  SEVERE("SEV");

  private String code;

  CloudTurbulenceDegree(String aCode) {
    code = aCode;
  }

  /**
   * Returns the abbreviation fixed at declaration, "MOD" or "SEV".
   */
  public String getCode() {
    return code;
  }
}
