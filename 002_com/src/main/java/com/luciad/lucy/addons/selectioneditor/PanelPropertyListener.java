/*
 * Refreshes the application pane title whenever a property of the current customizer panel
 * changes, so the title follows that panel's name.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelPropertyListener implements PropertyChangeListener {
  final SelectionEditorPanel panel;

  PanelPropertyListener(SelectionEditorPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    Object source = aEvent.getSource();
    // The add-on state may be missing, and sources that are not customizer panels are ignored.
    if (panel.addOnState != null && source instanceof ILcyCustomizerPanel) {
      panel.addOnState.updateTitle((ILcyCustomizerPanel) source);
    }
  }
}
