package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <code>FocusListener</code> that stops the editing of the selected cell as soon as it loses focus.
 */
class EditorFocusListener extends FocusAdapter {

  final TableCustomizer customizer;

  EditorFocusListener(TableCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void focusLost(FocusEvent aEvent) {
    // Focus can be lost while no cell is being edited. stopCellEditing commits the typed value
    // instead of dropping it.
    if (customizer.table.getCellEditor() != null) {
      customizer.table.getCellEditor().stopCellEditing();
    }
  }
}
