package com.luciad.projection;

import com.luciad.gui.GraphicsUtil;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * <p>Property editor for ILcdProjections.</p>
 *
 * <p>In addition to normal PropertyEditorSupport, this class
 * provides a custom editor for choosing among the
 * available projections.</p>
 */
public class ProjectionPropertyEditor extends PropertyEditorSupport {

  private ProjectionChooser customEditor;

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    // Created once on first request and reused on later calls.
    if (customEditor == null) {
      customEditor = new ProjectionChooser(this);
    }
    return customEditor.getComponent();
  }

  public String getJavaInitializationString() {
    // The same two constructor arguments are written for every projection class.
    return "new " + getValue().getClass().getName() + "(45,56)";
  }

  public boolean isPaintable() {
    return true;
  }

  public void paintValue(java.awt.Graphics gfx,
                         java.awt.Rectangle box) {
    // String concatenation turns a null value into "null" instead of throwing.
    GraphicsUtil.drawTextInRect("" + getValue(), gfx, box);
  }

}
