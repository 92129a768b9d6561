/*
 * Button listener that, on any action, makes the owning LayerSetPanel recompute and apply its two
 * layer sets through processLayerSets.
 */
package com.luciad.internal.samples.common.layerset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {
  final LayerSetPanel panel;

  EditActionListener(LayerSetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.processLayerSets();
  }
}
