/*
 * Property listener that refreshes the owning view customizer panel from its object when an
 * editable or editableSupported property changes; any other property name is ignored.
 */
package com.luciad.lucy.gui.propertyeditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for layer editable changes.
 */
class LayerEditableListener implements PropertyChangeListener {

  // the owner object.
  final ViewCustomizerPanel owner;

  // constructor ------------------------------------------------------------------------------------------------------

  LayerEditableListener(ViewCustomizerPanel aViewCustomizerPanel) {
    owner = aViewCustomizerPanel;
  }

  // PropertyListener -------------------------------------------------------------------------------------------------

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    if ("editable".equals(evt.getPropertyName())
        || "editableSupported".equals(evt.getPropertyName())) {
      // Both properties lead to the same full refresh, with no check of the old or new value.
      owner.updateCustomizerPanelFromObject();
    }
  }
}
