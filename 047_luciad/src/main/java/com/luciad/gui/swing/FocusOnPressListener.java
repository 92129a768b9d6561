/*
 * Gives keyboard focus to the component a mouse press lands on; ButtonPanel attaches one instance
 * to each of its four buttons.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusOnPressListener extends MouseAdapter {
  final ButtonPanel panel;


  FocusOnPressListener( ButtonPanel buttonPanel ) {
    panel = buttonPanel;
  }


  @Override
  public void mousePressed( MouseEvent e ) {
    if ( e != null ) {
      Object source = e.getSource();
      // Events whose source is not a Component are ignored.
      if ( source instanceof Component ) {
        ( (Component) source ).requestFocus();
      }
    }
  }
}
