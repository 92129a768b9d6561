package com.luciad.internal.lucy.gui;

import com.luciad.beans.editor.PropertyEditorPanel;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Component that edits a color through a property editor.
 */
class ColorEditorField extends PropertyEditorPanel {
  public ColorEditorField(ILcyLucyEnv lucyEnv) {
    super(createEditor(lucyEnv));
    setPreferredSize(new Dimension(50, 20));

    // Re-announces editor value changes as "color" on this field.
    getEditor().addPropertyChangeListener(new EditorValueListener(this));
  }

  private static PropertyEditor createEditor(ILcyLucyEnv owner) {
    // A registered Color editor wins; ColorPropertyEditor is only the fallback. The owner is used
    // only in that fallback case.
    PropertyEditor editor = PropertyEditorManager.findEditor(Color.class);

    if (editor == null) {
      editor = new ColorPropertyEditor(owner);
    }

    return editor;
  }

  /**
   * Sets the color of this ColorEditor.
   *
   * @param color the new color
   */
  public void setColor(Color color) {
    getEditor().setValue(color);
  }

  /**
   * Returns the current color.
   *
   * @return the current color
   */
  public Color getColor() {
    // The cast expects the editor value to be a Color or null.
    return (Color) getEditor().getValue();
  }
}
