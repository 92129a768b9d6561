/*
 * Offers customizers for model encoders. Each encoder is wrapped in a ModelEncoderContext, and the
 * factory is asked whether it accepts that context. The factory then builds a panel for it, which
 * is wrapped in a ModelEncoderCustomizer. Every supported object gets the same fixed display
 * label.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.ILcdModelEncoder;

import java.beans.Customizer;

/**
 * <p>Utility class for adding model encoder customizers.</p>
 */
public class ModelEncoderCustomizerProvider implements CustomizerProvider {

  private final String label;
  private final CustomizerPanelFactory factory;

  public ModelEncoderCustomizerProvider(CustomizerPanelFactory factory, String label) {
    this.factory = factory;
    this.label = label;
  }

  @Override
  public boolean supportsObject(Object object) {
    if (object instanceof ILcdModelEncoder) {
      ModelEncoderContext context = toEncoderInfo(object);
      return factory.canCreateCustomizerPanel(context);
    }
    return false;
  }

  @Override
  public String getDisplayName(Object object) {
    return label;
  }

  @Override
  public Customizer createCustomizer(Object object) {
    // This cast has no check, so object is expected to have passed supportsObject.
    ModelEncoderContext encoderInfo = toEncoderInfo(object);
    ILcyCustomizerPanel factoryPanel = factory.createCustomizerPanel(encoderInfo);
    return new ModelEncoderCustomizer(factoryPanel);
  }

  static ModelEncoderContext toEncoderInfo(Object object) {
    // The context's second argument is always null here; ModelEncoderCustomizer uses this same
    // helper, so both build identical contexts.
    return new ModelEncoderContext((ILcdModelEncoder) object, null);
  }
}
