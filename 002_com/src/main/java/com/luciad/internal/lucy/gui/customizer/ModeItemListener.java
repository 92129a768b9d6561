/*
 * Makes the filter condition panel refresh its operator choices when a new item is selected.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Refreshes the operators when an item gets selected.
class ModeItemListener implements ItemListener {

  final FilterConditionPanel editor;

  ModeItemListener(FilterConditionPanel editor) {
    this.editor = editor;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    // Events are ignored while the panel's updating flag is false, and deselection events are
    // skipped, so each switch refreshes the operators only once.
    if (editor.updating) {
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        editor.refreshOperators();
      }
    }
  }
}
