package com.luciad.lucy.gui.propertyeditor.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ItemListener that notifies the BooleanCustomizerPanel of item state changes.
 */
class CheckBoxChangeListener implements ItemListener {

  final BooleanCustomizerPanel panel;

  CheckBoxChangeListener(BooleanCustomizerPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    // Any selection change, in either direction, marks the panel as having pending changes.
    panel.setChangesPending(true);
  }
}
