/*
 * Refreshes the panel's label on every slider change but writes the selected factor to the
 * preferences only once dragging ends. The panel's preference listener is detached during the
 * write, so the slider does not react to its own update.
 */
package com.luciad.internal.lucy.addons.print;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PrintScaleSliderListener implements ChangeListener {
  final PrintScalePanel panel;

  PrintScaleSliderListener(PrintScalePanel panel) {
    this.panel = panel;
  }

  public void stateChanged(ChangeEvent e) {
    panel.updateLabel();
    if (!panel.slider.getValueIsAdjusting()) {
      panel.preferences.removePropertyChangeListener(PrintUtils.PREFIX + "previewOptions.printScale", panel.preferenceListener);
      panel.preferences.putDouble(PrintUtils.PREFIX + "previewOptions.printScale", panel.scaleAt(panel.slider.getValue()));
      panel.preferences.addPropertyChangeListener(PrintUtils.PREFIX + "previewOptions.printScale", panel.preferenceListener);
    }
  }
}
