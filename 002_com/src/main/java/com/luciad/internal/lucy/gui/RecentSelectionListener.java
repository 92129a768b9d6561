package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Keeps a history of recently picked items in the combo box, right after the fixed choices, and
 * passes each new selection on to the host.
 */
class RecentSelectionListener implements ItemListener {
  private LabeledValue<?> lastSelected;

  final FormattedComboBox editor;
  final PropertyComboEditor host;

  RecentSelectionListener(PropertyComboEditor host, FormattedComboBox editor) {
    this.host = host;
    this.editor = editor;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    if (event.getStateChange() == ItemEvent.SELECTED) {
      LabeledValue<?> lv = (LabeledValue) event.getItem();
      if (lv.equals(lastSelected)) {
        // Ignore. Cannot select the same item twice...
        return;
      }
      lastSelected = lv;

      // Items are added to the history only while host.updating is false.
      if (!host.updating) {
        // Make the item the most recent item.
        addToHistory(lv);
      }

      host.onChoiceSelected(lv, new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, ""));
    }
  }

  void addToHistory(LabeledValue<?> objectToSelect) {
    // Check if the object is already in the history list.
    // In that case, don't change the history list.
    for (int i = 0; i < editor.getModel().getSize(); i++) {
      // An item already in the list leaves the history unchanged, so picking an older entry does
      // not move it forward.
      if (editor.getModel().getElementAt(i).equals(objectToSelect)) {
        return;
      }
    }

    // If the list holds 10 or more items,
    // remove the last one from the list.
    // But do NOT remove the choices from the beginning of the list!
    if (editor.getModel().getSize() >= 10) {
      // The limit counts the fixed choices too. With 10 items, index 9 is dropped before the
      // insert, so the size stays at 10.
      editor.removeItemAt(editor.getModel().getSize() - 1);
    }

    // Add the object to the list, right after the choices.
    editor.insertItemAt(objectToSelect, host.choices.length);
  }
}
