/*
 * Relays changes-pending notifications from a table to its owning AbstractTableCustomizer, passing
 * the flag unchanged.
 */
package com.luciad.internal.lucy.gui.customizer;

class PanelChangeForwarder implements ChangesPendingListener {

  final AbstractTableCustomizer panel;

  PanelChangeForwarder(AbstractTableCustomizer panel) {
    this.panel = panel;
  }

  public void setChangesPending(boolean b) {
    panel.setChangesPending(b);
  }


}
