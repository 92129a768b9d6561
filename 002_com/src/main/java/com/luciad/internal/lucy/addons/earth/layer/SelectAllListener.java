/*
 * Select-all button action: ticks each listed row one at a time. With no rows, the placeholder row
 * is left untouched.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {
  final LayerSelectionPanel panel;

  SelectAllListener(LayerSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    for (int i = 0; i < panel.getLayerCount(); i++) {
      panel.setSelected(i, true);
    }
  }
}
