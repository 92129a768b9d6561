/*
 * Two bounds-update choices, each with a display label translated through TLcyLang when the enum
 * is initialized.
 */
package com.luciad.internal.lucy.addons.settings;

/**
 * Enumerates the way layer/view bounds can be updated.
 */
public enum BoundsMode {

  FOLLOW_VIEW_BOUNDS(com.luciad.lucy.util.language.TLcyLang.getString("that overlap with view extent")),
  FOLLOW_AOI_BOUNDS(com.luciad.lucy.util.language.TLcyLang.getString("that overlap with area of interest"));

  private final String label;

  BoundsMode(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
