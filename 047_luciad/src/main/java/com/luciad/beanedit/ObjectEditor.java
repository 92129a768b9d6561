/*
 * Edits an arbitrary object by showing a property sheet for it as the custom editor, and paints
 * the value as its text. The sheet is built once through the shared editor factory on first
 * request, then pointed at the current value on every later request.
 */
package com.luciad.beanedit;

import com.luciad.gui.GraphicsUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

@Deprecated
public class ObjectEditor extends PropertyEditorSupport {

  private PropertySheet customEditor;

  public ObjectEditor() {
    super();
  }

  /**
   * A custom editor is offered only while a value is set, matching getCustomEditor returning null
   * otherwise.
   */
  public boolean supportsCustomEditor() {
    return getValue() != null;
  }

  public Component getCustomEditor() {
    if (getValue() != null) {
      if (customEditor == null) {
        EditorFactory editorFactory = BeanEditorModel.getEditorFactory();
        customEditor = editorFactory.createPropertySheet(this);
      }

      customEditor.setObject(getValue());
      return customEditor.getComponent();
    } else {
      return null;
    }
  }

  public boolean isPaintable() {
    return true;
  }

  public void paintValue(Graphics graphics, Rectangle rectangle) {
    GraphicsUtil.paintText(getAsText(), graphics, rectangle);
  }
}
