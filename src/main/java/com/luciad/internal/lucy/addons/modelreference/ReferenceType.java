package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.util.language.Language;

/**
 * Enumeration to distinguish between geodetic and grid reference views
 */
enum ReferenceType {

  /**
   * Display names are resolved once, when the enum loads, and toString returns them.
   */
  GEODETIC_TYPE(Language.getString("Geodetic Reference")),
  GRID_TYPE(Language.getString("Grid Reference"));

  private final String displayName;

  ReferenceType(String name) {
    displayName = name;
  }

  @Override
  public String toString() {
    return displayName;
  }
}
