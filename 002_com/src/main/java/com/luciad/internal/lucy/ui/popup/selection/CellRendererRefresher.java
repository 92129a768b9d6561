/*
 * Listens for selection-property changes on a selection model and asks the check-box tree renderer
 * to schedule a delayed tree repaint, so the checkboxes show the new state.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Schedules a repaint on every selection change event.
 */
class CellRendererRefresher implements PropertyChangeListener {

  final CheckBoxTreeCellRenderer renderer;

  CellRendererRefresher(CheckBoxTreeCellRenderer renderer) {
    this.renderer = renderer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (LabelSelectionPanel.SELECTION_PROPERTY.equals(evt.getPropertyName())) {
      renderer.scheduleRepaint();
    }
  }
}
