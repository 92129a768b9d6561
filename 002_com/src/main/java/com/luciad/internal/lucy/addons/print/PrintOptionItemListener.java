package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrintOptionItemListener implements ItemListener {
  final PrintOptionCheckBox owner;

  PrintOptionItemListener(PrintOptionCheckBox owner) {
    this.owner = owner;
  }


  @Override
  public void itemStateChanged(ItemEvent event) {

    // Set undo state (before state)
    PrintOptionUndoableEdit undoMe = PrintUtils.createPrintOptions(owner.view, com.luciad.lucy.util.language.TLcyLang.getString("Edit print options"), owner.printOptions);
    if (undoMe != null) {
      undoMe.captureUndoState();
    }

    boolean selected = event.getStateChange() == ItemEvent.SELECTED;
    // The property listener is removed during the write so the change does not echo back into the
    // box.
    owner.printOptions.removePropertyChangeListener(owner.propertyName, owner.propertyListener);
    owner.printOptions.R(owner.propertyName, selected);
    owner.printOptions.addPropertyChangeListener(owner.propertyName, owner.propertyListener);

    // Send to undo support if anything changed
    if (undoMe != null) {
      undoMe.captureRedoState();
      // An edit that changed nothing is discarded.
      if (undoMe.canUndo()) {
        owner.undoSupport.fireUndoableHappened(undoMe);
      } else {
        undoMe.die();
      }
    }
  }
}
