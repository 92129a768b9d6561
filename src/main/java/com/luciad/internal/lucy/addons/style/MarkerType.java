package com.luciad.internal.lucy.addons.style;

/**
 * <p/>
 * This enumeration holds the different marker types used in the line style.
 */
public enum MarkerType {
  /**
   * Indicates an arrow.
   */
  ARROW("arrow"),
  /**
   * Indicates no marker.
   */
  NONE("none");

  /**
   * Lower-case form returned by toString.
   */
  private final String label;

  private MarkerType(String aLabel) {
    label = aLabel;
  }

  @Override
  public String toString() {
    return label;
  }
}
