/*
 * Bean property editor for GXYPropertyValue objects that reports itself paintable and offers a
 * custom editor component from a lazily created GXYPropertyCustomizer.
 */
package com.luciad.view.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

public class GXYPropertyEditor extends PropertyEditorSupport implements PropertyEditor{
  GXYPropertyValue value;
  GXYPropertyCustomizer customEditor;

  public boolean isPaintable() {
    return true;
  }

  public void paintValue(Graphics graphics, Rectangle rectangle) {
    if(value!=null){
    }
  }

  /**
   * The customizer is created once and reused, and it is handed the current value on every call,
   * so it always shows the latest value.
   */
  public Component getCustomEditor() {
    if(customEditor == null){
      customEditor = new GXYPropertyCustomizer(this);
    }
    customEditor.setObject(value);
    return customEditor.getComponent();
  }

  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * Values of any other type, including null, are ignored: the previous value stays and no change
   * is fired.
   */
  public void setValue(Object logicalObject) {
    if(logicalObject instanceof GXYPropertyValue){
      value = (GXYPropertyValue) logicalObject;
      super.setValue(value);
    }
  }
}
