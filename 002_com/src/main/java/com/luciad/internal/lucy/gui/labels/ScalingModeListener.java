/*
 * Reacts to changes of IconScalingPanel's scaling-mode property. It shows the card whose name
 * equals the new value, and enables the clamp checkbox only when that value names N.WTA.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.view.lightspeed.k.N;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ScalingModeListener implements PropertyChangeListener {
  final IconScalingPanel panel;

  ScalingModeListener(IconScalingPanel aGuiPanel) {
    panel = aGuiPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    ((CardLayout) panel.cardPanel.getLayout()).show(panel.cardPanel, (String) aEvt.getNewValue());
    boolean clampedEnabled = N.valueOf((String) aEvt.getNewValue()) == N.WTA;
    panel.clampCheckBox.setEnabled(clampedEnabled);
  }
}
