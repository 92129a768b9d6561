/*
 * Runnable that reapplies the current look and feel's UI delegates to a layer cell renderer and
 * every component inside it.
 */
package com.luciad.view.swing;

import javax.swing.SwingUtilities;

class ComponentUiUpdater implements Runnable {
  final LookAndFeelListener listener;
  final LayerCellRenderer view;

  ComponentUiUpdater(LookAndFeelListener listener,LayerCellRenderer view) {
    this.listener = listener;
    this.view = view;
  }

  @Override
  public void run() {
    // Update the UI of the whole component tree
    SwingUtilities.updateComponentTreeUI(view);
  }
}
