package com.luciad.internal.lucy.addons.geopackage;

/**
 * An entry in the ReferenceComboBoxModel, providing the user a possibility to select how the reference is determined.
 */
interface ModeItem {

  /**
   * Sets the mode of this entry.
   */
  void setMode(SymbolStyleSettings mode);

  /**
   * Returns the mode of this entry.
   */
  SymbolStyleSettings getMode();
}
