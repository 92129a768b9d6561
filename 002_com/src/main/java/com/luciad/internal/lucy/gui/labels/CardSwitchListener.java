/*
 * Shows the card named by the new value of the unit list property. It enables the clamp check box
 * only when that value is SizeUnit.DISTANCE.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.view.lightspeed.style.SizeUnit;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CardSwitchListener implements PropertyChangeListener {

  final IconSizeSettings owner;

  CardSwitchListener(IconSizeSettings panel) {
    owner = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    CardLayout cp = (CardLayout)(owner.cardPanel.getLayout());
    cp.show(owner.cardPanel, (String)pce.getNewValue());
    // Enum.valueOf throws IllegalArgumentException if the new value is not a SizeUnit name.
    boolean enable = SizeUnit.valueOf((String)pce.getNewValue()) == SizeUnit.DISTANCE;
    owner.clampCheckBox.setEnabled(enable);
  }
}
