package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.lucy.util.language.TLcyLang;

/**
 * Lists which bounds can be used to calculate the bounds of the current request when following the bounds of a GXY view.
 */
public enum FollowMode {
  /**
   * Declaration order matters: FollowModePanel selects the first constant as its default.
   */
  FOLLOW_VIEW_BOUNDS(TLcyLang.getString("that overlap with view extent")),
  FOLLOW_AOI_BOUNDS(TLcyLang.getString("that overlap with area of interest"));

  private final String label;

  FollowMode(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
