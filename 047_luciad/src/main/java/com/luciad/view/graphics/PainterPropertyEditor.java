/*
 * Edits a value through a property sheet that is created on first request and reused afterwards.
 */
package com.luciad.view.graphics;

import com.luciad.beanedit.BeanEditorModel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class PainterPropertyEditor extends PropertyEditorSupport {
  private com.luciad.beanedit.PropertySheet editor;

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  @Override
  public Component getCustomEditor() {
    // Built once; later calls only reseat the sheet's object.
    if (editor == null) {
      editor = BeanEditorModel.getEditorFactory().createPropertySheet(this);
    }
    // Refreshed on every call so the sheet shows the current value, not the one it was built with.
    editor.setObject(getValue());

    return editor.getComponent();
  }

  @Override
  public String getJavaInitializationString() {
    return "Not implemented";
  }

  @Override
  public boolean isPaintable() {
    return true;
  }

  @Override
  public void paintValue(Graphics aGraphics, Rectangle aRect) {

  }
}
