/*
 * Clip level choices; like ClipCenterMode, toString gives a readable label.
 */
package com.luciad.internal.view.tilecache;

public enum ClipLevelMode {
  HEIGHT("Height"), PIXEL_DENSITY("Pixel density");

  private final String label;

  ClipLevelMode(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

}
