package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrintOptionItemListener implements ItemListener {

  final PrintOptionsComboBox combo;

  PrintOptionItemListener(PrintOptionsComboBox _combo) {
    combo = _combo;
  }

  public void itemStateChanged(ItemEvent e) {
    // A selection change also fires DESELECTED for the old item; only SELECTED is handled, so each
    // change yields one edit.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // snapshot state
      PrintOptionUndoableEdit edit = PrintUtils.createPrintOptions(null, Language.getString("Edit print options"), combo.settings);
      // With no edit, the setting is still changed but nothing is registered for undo.
      if (edit != null) {
        edit.captureUndoState();
      }

      // make change
      combo.settings.removePropertyChangeListener(combo.key, combo.settingsListener);
      // The sync listener is detached around this write so it is not notified of the combo's own
      // change.
      String key = ((OptionItem) e.getItem()).key;
      combo.settings.setOrRemove(combo.key, key);
      combo.settings.addPropertyChangeListener(combo.key, combo.settingsListener);

      // take snapshot, and register undo
      if (edit != null) {
        edit.captureRedoState();
        // An edit with nothing to undo is discarded with die() instead of being registered.
        if (edit.canUndo()) {
          combo.undoSupport.fireUndoableHappened(edit);
        } else {
          edit.die();
        }
      }
    }
  }

}
