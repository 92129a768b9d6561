package com.luciad.internal.lucy.gui;

import com.luciad.beans.swing.TLcdPropertyCanvasSW;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Component that edits a color through a property editor.
 */
class ColorEditorField extends TLcdPropertyCanvasSW {
  public ColorEditorField(ILcyLucyEnv lucyEnv) {
    super(createEditor(lucyEnv));
    setPreferredSize(new Dimension(50, 20));

    // Re-announces editor value changes as "color" on this field.
    getPropertyEditor().addPropertyChangeListener(new EditorValueListener(this));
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
    getPropertyEditor().setValue(color);
  }

  /**
   * Returns the current color.
   *
   * @return the current color
   */
  public Color getColor() {
    // The cast expects the editor value to be a Color or null.
    return (Color) getPropertyEditor().getValue();
  }

  /**
   * Re-declared here so that EditorValueListener, in this package, can fire the "color" change on
   * this field.
   */
  @Override
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    super.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }
}
