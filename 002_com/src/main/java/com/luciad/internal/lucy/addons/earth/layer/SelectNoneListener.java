/*
 * Select-none button action: unticks each listed row one at a time, each firing its own cell
 * update. The placeholder row is never touched.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectNoneListener implements ActionListener {
  final LayerSelectionPanel panel;

  SelectNoneListener(LayerSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    for (int i = 0; i < panel.getLayerCount(); i++) {
      panel.setSelected(i, false);
    }
  }
}
