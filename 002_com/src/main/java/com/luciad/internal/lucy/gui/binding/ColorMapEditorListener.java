/*
 * Writes the editor's whole color map back into the properties as a style under the property name,
 * but only for editor events without a property name; named changes are ignored.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.util.GxyPainterProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorMapEditorListener
  implements PropertyChangeListener {

  final ColorMapEditor editor;

  ColorMapEditorListener(final ColorMapEditor aEditor) {
    editor = aEditor;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName() == null) {
      // Detached during the write so the editor is not reloaded from its own output.
      editor.properties.removePropertyChangeListener(editor.propertyListener);
      GxyPainterProperties.writeStyle(editor.getColorMap(), editor.propertyName, editor.properties);
      editor.properties.addPropertyChangeListener(editor.propertyListener);
    }
  }
}
