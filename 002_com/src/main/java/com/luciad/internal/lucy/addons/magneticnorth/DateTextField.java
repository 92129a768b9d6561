/*
 * Date text field whose size limits keep it at its preferred size in a horizontal box: it never
 * shrinks below that size and never grows taller, though it may still widen.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.internal.samples.lucy.g.w;

import java.awt.Dimension;
import java.text.Format;

class DateTextField extends w {
  final MagneticNorthSettingsPanel settingsPanel;
  final DateSelectionPanel datePanel;

  DateTextField(DateSelectionPanel aDatePanel, Format aDateFormat, com.luciad.lucy.ILcyLucyEnv aLucyEnv, MagneticNorthSettingsPanel aSettingsPanel) {
    super(aDateFormat, aLucyEnv);
    this.datePanel = aDatePanel;
    this.settingsPanel = aSettingsPanel;
  }

  @Override
  public Dimension getMinimumSize() {
    return super.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    Dimension d = super.getMaximumSize();
    // Only the height is capped; the width keeps the superclass maximum.
    d.height = super.getPreferredSize().height;
    return d;
  }
}
