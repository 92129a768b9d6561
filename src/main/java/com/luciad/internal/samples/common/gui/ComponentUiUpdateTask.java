/*
 * Re-applies the current look-and-feel to the component and every descendant through
 * SwingUtilities.updateComponentTreeUI; the look-and-feel listener queues it after a look-and-feel
 * change.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Update a component's UI because the look-and-feel changed.
 */
class ComponentUiUpdateTask implements Runnable {
  final LookAndFeelListener listener;
  final Component component;

  ComponentUiUpdateTask(LookAndFeelListener listener, Component component) {
    this.listener = listener;
    this.component = component;
  }

  @Override
  public void run() {
    SwingUtilities.updateComponentTreeUI(this.component);
  }
}
