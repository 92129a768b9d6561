package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerChangeListener implements PropertyChangeListener {

  /**
   * Raw type; only layerHolder, value and writeValue are used, so the generic parameters play no
   * part here.
   */
  final LayerPropertyEditor editor;

  LayerChangeListener(LayerPropertyEditor editor) {
    this.editor = editor;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // when the selected feature layer changes, we write the current property value
    if (editor.layerHolder.getLayer() != null) {
      if (editor.value != null) {
        editor.writeValue(editor.layerHolder.getLayer(), editor.value);
      }
    }
  }
}
