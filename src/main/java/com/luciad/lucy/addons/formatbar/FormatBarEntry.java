/*
 * FormatBarPanel keeps these in a list and reuses an entry when its factory is the same instance
 * as the resolved one and its bar accepts the new layer.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

/**
 * Encapsulates a format bar with the factory which created it.
 */
class FormatBarEntry {
  private ALcyFormatBarFactory factory;
  private ALcyFormatBar formatBar;

  public FormatBarEntry(ALcyFormatBarFactory aFactory, ALcyFormatBar aFormatBar) {
    factory = aFactory;
    formatBar = aFormatBar;
  }

  public ALcyFormatBarFactory getFactory() {
    return factory;
  }

  public ALcyFormatBar getFormatBar() {
    return formatBar;
  }
}
