package com.luciad.format.bufr.style;

/**
 * Values of the cloud type.
 *
 * CB - Cumulonimbus
 */
public enum CloudType {
  /**
   * Sole constant, so every CloudType value has the code "CB".
   */
  CUMULONIMBUS("CB");

  private String code;

  CloudType(String aCode) {
    code = aCode;
  }

  public String getCode() {
    return code;
  }
}
