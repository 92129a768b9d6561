package com.luciad.symbology.app6a.model;

/**
 * Enumeration of the APP6 standards.
 */
public enum ELcdAPP6Standard {

  /**
   * Each constant carries its human-readable name, e.g. APP_6B returns "APP-6B" from
   * getDisplayName.
   */
  APP_6A("APP-6A"),
  APP_6B("APP-6B"),
  APP_6C("APP-6C"),
  APP_6D("APP-6D");

  private String displayName;

  private ELcdAPP6Standard(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Returns the name of the standard, for example "APP-6A".
   * @return the name of the standard
   */
  public String getDisplayName() {
    return displayName;
  }
}
