/*
 * Button listener that, on any action, passes the owning LayerSetPanel's baseView to its
 * viewContext's a method.
 */
package com.luciad.internal.samples.common.layerset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
  final LayerSetPanel panel;

  CloseActionListener(LayerSetPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.viewContext.a(panel.baseView);
  }
}
