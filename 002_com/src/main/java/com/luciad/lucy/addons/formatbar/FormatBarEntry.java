package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.gui.format.FormatBarFactory;
import com.luciad.lucy.gui.format.LayerProperty;

/**
 * Encapsulates a format bar with the factory which created it.
 */
class FormatBarEntry {
  /**
   * refreshCard compares this factory by identity to decide whether the entry can be reused.
   */
  private FormatBarFactory factory;
  private LayerProperty formatBar;

  public FormatBarEntry(FormatBarFactory aFactory, LayerProperty aFormatBar) {
    factory = aFactory;
    formatBar = aFormatBar;
  }

  public FormatBarFactory getFactory() {
    return factory;
  }

  public LayerProperty getFormatBar() {
    return formatBar;
  }
}
