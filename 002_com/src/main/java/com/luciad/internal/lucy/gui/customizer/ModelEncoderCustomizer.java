/*
 * Customizer adapter that accepts only ILcdModelEncoder objects. It wraps each one in a
 * ModelEncoderContext and hands that to the wrapped panel. It throws IllegalArgumentException when
 * the type is wrong or the panel rejects the context.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModelEncoder;

class ModelEncoderCustomizer extends CustomizerPanelAdapter {

  public ModelEncoderCustomizer(ILcyCustomizerPanel factoryPanel) {
    super(factoryPanel);
  }

  @Override
  public void setObject(Object realObject) {
    if (!(realObject instanceof ILcdModelEncoder)) {
      throw new IllegalArgumentException();
    }
    ModelEncoderContext encoderInfo = ModelEncoderCustomizerProvider.toEncoderInfo(realObject);
    if (editor.canSetObject(encoderInfo)) {
      editor.setObject(encoderInfo);
    } else {
      throw new IllegalArgumentException();
    }
  }
}
