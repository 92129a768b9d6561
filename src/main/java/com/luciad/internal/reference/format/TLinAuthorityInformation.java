package com.luciad.internal.reference.format;

/**
 * Represents the name of the authority and the authority code.
 */
public class TLinAuthorityInformation {

  /**
   * Both values are stored as given, without validation; either may be null.
   */
  private String fName;
  private String code;

  public TLinAuthorityInformation(String aName, String aCode) {
    this.fName = aName;
    this.code = aCode;
  }

  public String getName() {
    return fName;
  }

  public String getCode() {
    return code;
  }
}
