/*
 * Clip center choices; toString returns the display label, not the constant name.
 */
package com.luciad.internal.view.tilecache;

public enum ClipCenterMode {
  EYE_POINT("Eye point"), REFERENCE_POINT("Reference point"), ADAPTIVE("Adaptive");

  private final String label;

  ClipCenterMode(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

}
