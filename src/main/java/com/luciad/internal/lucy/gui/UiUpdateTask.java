/*
 * Runnable that MenuUtils posts to the event queue after a look and feel change; it refreshes the
 * UI delegates of the component and all its descendants.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;

import javax.swing.SwingUtilities;

class UiUpdateTask implements Runnable {

  final Component component;
  final MenuUtils listener;

  UiUpdateTask( MenuUtils _listener, Component _component ) {

    listener = _listener;
    component = _component;
  }

  public void run() {

    SwingUtilities.updateComponentTreeUI(component);
  }
}
