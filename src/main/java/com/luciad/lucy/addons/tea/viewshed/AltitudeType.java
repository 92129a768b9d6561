package com.luciad.lucy.addons.tea.viewshed;

/**
 * Class enumerating the possible altitude modes: regular and sun position.
 */
final class AltitudeType {

  private String name;

  private AltitudeType(String aString) {
    this.name = aString;
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Instances are compared by identity. The toString names are the strings written to workspaces.
   */
  static final AltitudeType REGULAR = new AltitudeType("REGULAR");
  static final AltitudeType SUN_POSITION = new AltitudeType("SUN_POSITION");
}
