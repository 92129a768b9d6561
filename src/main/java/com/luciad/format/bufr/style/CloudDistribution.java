package com.luciad.format.bufr.style;

/**
 * Values of the cloud distribution.
 *
 * ISOL/EMBD
 * OCNL
 * OCNL/EMBD
 * FRQ
 */
public enum CloudDistribution {
  ISOLATED_EMBEDDED("ISOL/EMBD"),
  OCCASIONAL("OCNL"),
  OCCASIONAL_EMBEDDED("OCNL/EMBD"),
  FREQUENT("FRQ");

  /**
   * Codes may join two parts with a slash, as in "OCNL/EMBD".
   */
  private String code;

  CloudDistribution(String aCode) {
    code = aCode;
  }

  public String getCode() {
    return code;
  }
}
