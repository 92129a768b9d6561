/*
 * Writes the end cap chosen in the combo box into the customizer's buffer copy and marks changes
 * pending.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class EndCapSelectionListener implements ActionListener {
  final BufferCustomizer customizer;

  EndCapSelectionListener(BufferCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (customizer.updating) {
      JComboBox endCap = (JComboBox) aEvent.getSource();
      // The selected item is one of the Integer ids that createEndCapComboBox put into the box.
      customizer.getBuffer().setEndCapStyle((Integer) endCap.getSelectedItem());

      customizer.setChangesPending(true);
    }
  }
}
