/*
 * Forwards each AWT action event it receives to handleAction on the TLcdMultiBeanEditorPanel given
 * at construction.
 */
package com.luciad.beans.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionAdapter implements java.awt.event.ActionListener {
  TLcdMultiBeanEditorPanel adaptee;

  ActionAdapter(TLcdMultiBeanEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.handleAction(e);
  }
}
