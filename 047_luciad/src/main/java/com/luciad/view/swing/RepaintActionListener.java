/*
 * ActionListener that repaints the renderer's tree on every action event it receives.
 */
package com.luciad.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintActionListener implements ActionListener {
  final LayerCellRenderer view;

  RepaintActionListener(LayerCellRenderer view) {
    this.view = view;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    view.tree.repaint();
  }
}
