/*
 * Writes a user's choice in a print option check box or combo box into its option properties and
 * reports it as an undoable edit. Exactly one of owner and combo is set, fixed by the constructor
 * used, and itemStateChanged dispatches on it. Around each write the control's own property
 * listener is removed and re-added, so the change is not echoed back into the control.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrintOptionItemListener implements ItemListener {
  final PrintOptionCheckBox owner;

  final PrintOptionsComboBox combo;

  PrintOptionItemListener(PrintOptionCheckBox owner) {
    this.owner = owner;
    this.combo = null;
  }

  PrintOptionItemListener(PrintOptionsComboBox _combo) {
    owner = null;
    combo = _combo;
  }


  @Override
  public void itemStateChanged(ItemEvent event) {
    if (combo != null) {
      comboItemStateChanged(event);
      return;
    }

    // Set undo state (before state)
    PrintOptionUndoableEdit undoMe = PrintUtils.createPrintOptions(owner.view, com.luciad.lucy.util.language.TLcyLang.getString("Edit print options"), owner.printOptions);
    if (undoMe != null) {
      undoMe.captureUndoState();
    }

    boolean selected = event.getStateChange() == ItemEvent.SELECTED;
    owner.printOptions.removePropertyChangeListener(owner.propertyName, owner.propertyListener);
    owner.printOptions.R(owner.propertyName, selected);
    owner.printOptions.addPropertyChangeListener(owner.propertyName, owner.propertyListener);

    // Send to undo support if anything changed
    if (undoMe != null) {
      undoMe.captureRedoState();
      if (undoMe.canUndo()) {
        owner.undoSupport.fireUndoableHappened(undoMe);
      } else {
        undoMe.die();
      }
    }
  }

  private void comboItemStateChanged(ItemEvent e) {
    // Only SELECTED events write, so the deselection of the previous item in the same change adds
    // nothing.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // snapshot state
      PrintOptionUndoableEdit edit = PrintUtils.createPrintOptions(null, Language.getString("Edit print options"), combo.settings);
      if (edit != null) {
        edit.captureUndoState();
      }

      // make change
      combo.settings.removePropertyChangeListener(combo.key, combo.settingsListener);
      // The stored value is the key of the chosen OptionItem, not its label.
      String key = ((OptionItem) e.getItem()).key;
      combo.settings.put(combo.key, key);
      combo.settings.addPropertyChangeListener(combo.key, combo.settingsListener);

      // take snapshot, and register undo
      if (edit != null) {
        edit.captureRedoState();
        if (edit.canUndo()) {
          combo.undoSupport.fireUndoableHappened(edit);
        } else {
          edit.die();
        }
      }
    }
  }
}
