/*
 * Routes dialog button presses to the customizer. Apply commits the panel's changes while the
 * customizer's undoable listens. OK commits and then detaches the edited object. Cancel finishes
 * the undoable and reverts it.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.swing.DialogButtons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomizerButtonListener implements ActionListener {

  final DialogButtons buttons;
  final CustomizerEditor customizer;

  CustomizerButtonListener(CustomizerEditor customizer, DialogButtons buttons) {
    this.customizer = customizer;
    this.buttons = buttons;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == buttons.getApplyButton()){
      if (customizer.undoable != null) {
        customizer.panel.addUndoableListener(customizer.undoable.getUndoableListener());
      } else {
        LayerCustomizerProvider.sLogger.error("The undoable listener is null!");
      }

      // The finally block removes the undoable listener even when applyChanges throws, so the
      // listener is attached only for the duration of this apply.
      try {
        customizer.panel.applyChanges();
      } finally {
        if (customizer.undoable != null) {
          customizer.panel.removeUndoableListener(customizer.undoable.getUndoableListener());
        }
      }
    }
    else if (e.getSource() == buttons.getOkButton()) {
      customizer.panel.applyChanges();
      customizer.panel.setObject(null);
    }
    else if (e.getSource() == buttons.getCancelButton()){
      if (customizer.undoable != null){
        customizer.undoable.finish();
        if(customizer.undoable.canUndo()){
          customizer.undoable.undo();
        }
        // Clearing the field makes any later Apply or Cancel log an error instead of reusing the
        // finished undoable.
        customizer.undoable = null;
      } else {
        LayerCustomizerProvider.sLogger.error("The undoable listener is null!");
      }
    }
  }

}
