/*
 * Keeps an editor component in step with the editor: each change to the "property" key renders the
 * value now stored under that key.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class PropertyValueSync implements PropertyChangeListener {

  final LabeledPropertyEditor editor;
  final JComponent component;

  PropertyValueSync(LabeledPropertyEditor editor, JComponent component) {
    this.editor = editor;
    this.component = component;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // This literal matches LayerPropertyEditor.PROPERTY_KEY; changes to any other name are
    // ignored.
    if ("property".equals(aEvent.getPropertyName())) {
      editor.renderValue(component, editor.getValue("property"));
    }
  }
}
