package com.luciad.gui;

/**
 * The available icon sizes.
 */
public enum IconSize {

  /**
   * A 16x16 pixels icon size.
   */
  SIZE_16(16),

  /**
   * A 24x24 pixels icon size.
   */
  SIZE_24(24),

  /**
   * A 32x32 pixels icon size.
   */
  SIZE_32(32);

  /**
   * Side length in pixels. Icons.scaleIcon uses it for both width and height, so SIZE_24 means 24
   * x 24.
   */
  private final int value;

  /**
   * Icons.getIconFromUri matches sizes by constant name, so renaming a constant changes which URI
   * size values are accepted.
   */
  IconSize(int value) {
    this.value = value;
  }

  /**
   * Returning the numeric value of this IconSize.
   *
   * @return the numeric value of this icon size.
   */
  public final int getValue() {
    return value;
  }
}
