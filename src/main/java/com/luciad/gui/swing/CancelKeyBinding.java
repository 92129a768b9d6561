/*
 * Binds Escape to the given action on a component, firing it whenever Escape is pressed anywhere
 * in that component's focused window.
 */
package com.luciad.gui.swing;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class CancelKeyBinding {
  private static final String CANCEL_KEY = "cancel";

  private CancelKeyBinding() {
  }

  static void bindCancel( JComponent comp, Action cancelAction ) {
    // Both maps must use the same key; binding again replaces the earlier action.
    comp.getActionMap().put( CANCEL_KEY, cancelAction );
    comp.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), CANCEL_KEY);
  }
}
