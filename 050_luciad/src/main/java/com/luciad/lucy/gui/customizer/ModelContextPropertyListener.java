package com.luciad.lucy.gui.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for layer property changes.
 * Used to notify the customizer whenever the editable state of a layer
 * has changed, because this can have an impact on whether or not modifications
 * are possible.
 */
class ModelContextPropertyListener implements PropertyChangeListener {

  final ModelContextEditor editor;


  ModelContextPropertyListener(ModelContextEditor aEditor) {
    editor = aEditor;
  }

  /**
   * Only the properties that feed isPanelEditable cause a refresh.
   */
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("editable".equals(aEvent.getPropertyName())
        || "editableSupported".equals(aEvent.getPropertyName())) {
      editor.updateCustomizerPanelFromObject();
    }
  }
}
