/*
 * Closes the selected tab with Ctrl+F4. On key release, a selected DisposableTab that allows
 * disposal is disposed; key presses and typed keys are ignored.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTabbedPane;

class TabKeyListener implements KeyListener {

  final TabbedPaneManager tabManager;
  private JTabbedPane tabbedPane;

  public TabKeyListener(TabbedPaneManager owner, JTabbedPane pane) {
    super();
    tabManager = owner;
    tabbedPane = pane;
  }

  /**
   * @see KeyListener#keyPressed(KeyEvent)
   */
  public void keyPressed(KeyEvent arg0) {
  }

  /**
   * @see KeyListener#keyReleased(KeyEvent)
   */
  public void keyReleased(KeyEvent event) {
    // Acts on release rather than press, and only when Control is still held at that moment.
    if ((event.isControlDown()) && (event.getKeyCode() == KeyEvent.VK_F4)
        && tabbedPane.getSelectedComponent() instanceof DisposableTab) {
      final DisposableTab tab = (DisposableTab) tabbedPane.getSelectedComponent();
      if (tab.isDisposable()) {
        tab.disposeApp();
      }
    }
  }

  /**
   * @see KeyListener#keyTyped(KeyEvent)
   */
  public void keyTyped(KeyEvent arg0) {
  }

}
