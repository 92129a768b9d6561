/*
 * Runnable queued by LookAndFeelListener2 that, when run on the event dispatch thread, reapplies
 * the current look and feel to one hidden pane's component tree.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;

import javax.swing.SwingUtilities;

class UpdateTreeTask implements Runnable {
  final Object component;
  final LookAndFeelListener2 listener;

  UpdateTreeTask(LookAndFeelListener2 aListener, Object aComponent) {
    listener = aListener;
    component = aComponent;
  }

  @Override
  public void run() {
    SwingUtilities.updateComponentTreeUI(((Component) component));
  }
}
