/*
 * Lists the cropping choices offered in the combo, each shown through its localized name.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.util.language.Language;

/**
 * Enum for cropping modes.
 */
enum AreaOfInterestMode {

  NONE(Language.getString("None")),
  CURRENT_MAP_EXTENT(Language.getString("Current Map Extent"));

  private final String displayName;

  AreaOfInterestMode(String aDisplayName) {
    displayName = aDisplayName;
  }

  @Override
  public String toString() {
    return displayName;
  }

}
