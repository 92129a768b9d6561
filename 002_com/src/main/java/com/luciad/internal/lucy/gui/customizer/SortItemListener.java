package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Notifies the editor of a property change when an item gets selected.
class SortItemListener implements ItemListener {

  final FilterConditionPanel editor;

  SortItemListener(FilterConditionPanel editor) {
    this.editor = editor;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    // Deselections, and any events while editor.updating is false, are ignored. Only a new
    // selection counts as a property change.
    if (editor.updating) {
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        editor.onPropertyChanged();
      }
    }
  }
}
