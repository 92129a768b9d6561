/*
 * Property editor that offers a generic bean property sheet as its custom editor, so a label
 * painter value can be edited property by property.
 */
package com.luciad.view.gxy;

import com.luciad.beans.ILcdPropertySheet;
import com.luciad.beans.TLcdBeanGUIFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * This class can be used to edit properties of an ILcdGXYLabelPainter.
 */
public class TLcdGXYLabelPainterEditor extends PropertyEditorSupport {

  private ILcdPropertySheet propertySheet;

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  @Override
  public Component getCustomEditor() {
    // The sheet is created once and reused; every call rebinds it to the current value so it never
    // shows a stale object.
    if (propertySheet == null) {
      propertySheet = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertySheet(this);
    }
    propertySheet.setObject(getValue());
    return propertySheet.getComponent();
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
  public void paintValue(Graphics g, Rectangle r) {
  }
}
