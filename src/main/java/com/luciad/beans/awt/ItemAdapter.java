/*
 * Forwards each AWT item event it receives to handleItemEvent on the TLcdMultiBeanEditorPanel
 * given at construction.
 */
package com.luciad.beans.awt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemAdapter implements java.awt.event.ItemListener {
  TLcdMultiBeanEditorPanel adaptee;

  ItemAdapter(TLcdMultiBeanEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.handleItemEvent(e);
  }
}
