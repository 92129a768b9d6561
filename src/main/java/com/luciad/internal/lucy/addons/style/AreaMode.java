package com.luciad.internal.lucy.addons.style;

/**
 * <p/>
 * This enumeration holds the different area modes.
 */
public enum AreaMode {
  /**
   * Indicates the area needs to be drawn outlined.
   */
  OUTLINED("outlined"),
  /**
   * Indicates the area needs to be drawn filled.
   */
  FILLED("filled"),
  /**
   * Indicates the area needs to be drawn outlined as well as filled.
   */
  OUTLINED_FILLED("outlined-filled");

  private final String label;

  private AreaMode(String aLabel) {
    label = aLabel;
  }

  @Override
  public String toString() {
    return label;
  }
}
