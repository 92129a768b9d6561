/*
 * Keeps a PaintModePanel's buttons in line with its density styles: on each "enabled" change it
 * clicks density when any density style is enabled and density is not selected. It clicks regular
 * when none is enabled but density is selected, and ignores all other properties.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.view.lightspeed.style.setting.StyleSetting;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PaintModeListener implements PropertyChangeListener {
  final PaintModePanel panel;

  PaintModeListener(PaintModePanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("enabled".equals(evt.getPropertyName())) {
      boolean enabled = FeatureStylePanel.extractStyles(panel.densityItems).stream().anyMatch(StyleSetting::isEnabled);
      if (enabled && !panel.densityButton.isSelected()) {
        panel.densityButton.doClick();
      } else if (!enabled && panel.densityButton.isSelected()) {
        panel.regularButton.doClick();
      }
    }
  }
}
