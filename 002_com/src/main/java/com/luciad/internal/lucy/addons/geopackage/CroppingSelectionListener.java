package com.luciad.internal.lucy.addons.geopackage;

import java.awt.AWTEvent;

/**
 * Stores the cropping mode selected in the panel's combo box in its settings.
 */
class CroppingSelectionListener extends CroppingChangeListener {

  final ReferenceCustomizerPanel panel;

  CroppingSelectionListener(ReferenceCustomizerPanel panel_) {
    super(panel_);
    panel = panel_;
  }

  public void handleChange(AWTEvent e) {
    // The combo's current selection is read, not the event, because the handler may be given null.
    panel.settings.setCroppingMode((CroppingMode)panel.croppingCombo.getSelectedItem());
  }
}
