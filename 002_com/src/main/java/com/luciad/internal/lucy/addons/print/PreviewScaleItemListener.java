/*
 * When an item is selected in the preview scale combo box, writes the chosen scale to the combo
 * box's settings and wraps the write in an undoable edit. A Double is stored as a number; any
 * other item is stored as the marker "automatic".
 */
package com.luciad.internal.lucy.addons.print;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.luciad.lucy.util.language.Language;

class PreviewScaleItemListener implements ItemListener {

  final PreviewScaleComboBox comboBox;

  PreviewScaleItemListener(PreviewScaleComboBox combo) {
    this.comboBox = combo;
  }

  public void itemStateChanged(ItemEvent e) {    
    if (e.getStateChange() == ItemEvent.SELECTED) {
      PrintOptionUndoableEdit undo = PrintUtils.createPrintOptions(null, Language.getString("Edit print options"), comboBox.settings);
      if (undo != null) {
        undo.captureUndoState();
      }
      // The combo box's own store listener is detached during the write, so the store's change
      // event does not feed back into the combo box selection.
      comboBox.settings.removePropertyChangeListener(PrintUtils.PREFIX + "pagePreview.previewScale", comboBox.scaleListener);
      Object item = e.getItem();
      if (item instanceof Double) {
        double previewScale = ((Double)item).doubleValue();
        comboBox.settings.putDouble(PrintUtils.PREFIX + "pagePreview.previewScale", previewScale);
      }
      else {
        comboBox.settings.putObject(PrintUtils.PREFIX + "pagePreview.previewScale", "automatic");
      }
      comboBox.settings.addPropertyChangeListener(PrintUtils.PREFIX + "pagePreview.previewScale", comboBox.scaleListener);
      // Undo and redo states are captured around the write. Only an edit that can actually be
      // undone is announced to the undo support; otherwise it is discarded.
      if (undo != null) {
        undo.captureRedoState();
        if (undo.canUndo()) {
          comboBox.undoSupport.fireUndoableHappened(undo);
        }
        else {
          // non-undoable edit, discard it
          undo.die();
        }
      }
    }    
  }
}
