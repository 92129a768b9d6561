/*
 * Runnable queued by LookAndFeelUpdater that, when run on the event dispatch thread, reapplies the
 * current look and feel to a whole container tree.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Container;

import javax.swing.SwingUtilities;

class ContainerUiUpdateTask implements Runnable {
  final Container container;
  final LookAndFeelUpdater listener;

  ContainerUiUpdateTask(LookAndFeelUpdater aListener, Container aContainer) {
    listener = aListener;
    container = aContainer;
  }

  @Override
  public void run() {
    SwingUtilities.updateComponentTreeUI(container);
  }
}
