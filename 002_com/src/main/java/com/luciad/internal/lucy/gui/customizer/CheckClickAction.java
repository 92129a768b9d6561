package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.util.ILcdFunction;

class CheckClickAction implements ILcdFunction {
  final PropertyEditor2 component;

  CheckClickAction(PropertyEditor2 propertyEditor) {
    component = propertyEditor;
  }

  /**
   * The editor's component must be a FontChooserPanel; obj is ignored and the result is always true.
   */
  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    ((com.luciad.internal.lucy.gui.binding.FontChooserPanel) component.getComponent()).doClick();
    return true;
  }
}
