package com.luciad.internal.lucy.gui.style.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Ties the size combo box drawing to the selected shape. It fires on both deselect and select
 * events, so one change repaints twice.
 */
class ShapeChangeListener implements ItemListener {
  final IconStyleEditor editor;

  ShapeChangeListener(IconStyleEditor aEditor) {
    editor = aEditor;
  }

  public void itemStateChanged(ItemEvent e) {
    // The size choices are drawn with the selected shape, so redraw them.
    editor.sizeField.repaint();
  }
}
