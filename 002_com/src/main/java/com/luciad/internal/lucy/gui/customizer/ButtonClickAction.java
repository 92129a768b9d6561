/*
 * Label-click action that clicks the property editor itself as a ColorChooserButton; the argument
 * is ignored and the result is always true.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.util.ILcdFunction;

class ButtonClickAction implements ILcdFunction {
  final PropertyEditor2 component;

  ButtonClickAction(PropertyEditor2 propertyEditor) {
    component = propertyEditor;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    ((com.luciad.internal.lucy.gui.binding.ColorChooserButton) component).doClick();
    return true;
  }
}
