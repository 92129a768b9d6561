/*
 * Draws each int list value as a SizedIcon with a fixed second size of 16, using the system
 * control text and shadow colors.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.SizedIcon;
import com.luciad.internal.lucy.gui.style.panels.renderers.DelegatingRenderer;

import javax.swing.ListCellRenderer;

class FixedSizeCellRenderer extends DelegatingRenderer {

  FixedSizeCellRenderer(ListCellRenderer delegate) {
    super(delegate);
  }

  @Override
  public SizedIcon toIcon(Object obj) {
    // Unboxing to int fails on null or non-Integer values.
    return new SizedIcon((int)obj, 16, IconSizeSettings.controlTextColor, IconSizeSettings.controlShadowColor);
  }
}
