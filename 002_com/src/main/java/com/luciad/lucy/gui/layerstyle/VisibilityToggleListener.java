/*
 * Action listener that, while the customizer panel is linked, brings its two component groups and
 * two subpanels in line with its two check boxes. When the panel is not linked, an action does
 * nothing.
 */
package com.luciad.lucy.gui.layerstyle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityToggleListener implements ActionListener {
  VisibilityToggleListener(CompositeStyleCustomizerPanel aCustomizerPanel) {
    customizerPanel = aCustomizerPanel;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (this.customizerPanel.linked) {
      // The current updating flag is saved and cleared during the sync, and the finally block
      // restores it even if a component call throws.
      boolean updating = this.customizerPanel.updating;
      try {
        this.customizerPanel.updating = false;
        // Each component in a group is enabled exactly when that group's check box is selected,
        // and the matching subpanel is shown or hidden the same way.
        this.customizerPanel.firstGroup.forEach(component -> component.setEnabled(this.customizerPanel.firstCheckBox.isSelected()));
        this.customizerPanel.secondGroup.forEach(component -> component.setEnabled(this.customizerPanel.secondCheckBox.isSelected()));
        ((Component) this.customizerPanel.firstPanel).setVisible(this.customizerPanel.firstCheckBox.isSelected());
        ((Component) this.customizerPanel.secondPanel).setVisible(this.customizerPanel.secondCheckBox.isSelected());
      } finally {
        this.customizerPanel.updating = updating;
      }
    }
  }

  final CompositeStyleCustomizerPanel customizerPanel;
}
