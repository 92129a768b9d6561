package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.model.ILcdModelEncoder;

import java.beans.Customizer;

/**
 * A {@code ILcyCustomizerFactory} implementation that uses a {@link ILcyCustomizerPanelFactory} to create its customizer
 * panels.
 */
public class ModelEncoderCustomizerFactory implements ILcyCustomizerFactory {
  private final String fName;
  private final ILcyCustomizerPanelFactory panelFactory;

  /**
   * Creates a new customizer factory that uses a {@code ILcyCustomizerPanelFactory} to create a customizer panel.
   *
   * @param aDelegatePanelFactory the factory that has to produce the panel
   */
  public ModelEncoderCustomizerFactory(ILcyCustomizerPanelFactory aDelegatePanelFactory, String aName) {
    panelFactory = aDelegatePanelFactory;
    fName = aName;
  }

  /**
   * Determines whether the delegate customizer panel factory can create customizer panels for the given model encoder.
   */
  @Override
  public boolean canCreateCustomizer(Object aObject) {
    if (aObject instanceof ILcdModelEncoder) {
      // Only model encoders reach createContext, so its cast cannot fail from this path.
      TLcyModelEncoderContext context = createContext(aObject);
      return panelFactory.canCreateCustomizerPanel(context);
    }
    return false;
  }

  @Override
  public String createCustomizerDisplayName(Object aObject) {
    return fName;
  }

  @Override
  public Customizer createCustomizer(Object aObject) {
    // The object is not type-checked here, so callers must have passed canCreateCustomizer first
    // or the cast in createContext throws ClassCastException.
    TLcyModelEncoderContext context = createContext(aObject);
    return new ModelEncoderCustomizer(panelFactory.createCustomizerPanel(context));
  }

  private static TLcyModelEncoderContext createContext(Object aObject) {
    // The context carries only the encoder; its second argument is always null here.
    return new TLcyModelEncoderContext((ILcdModelEncoder) aObject, null);
  }

  private static class ModelEncoderCustomizer extends CustomizerPanelHost {
    public ModelEncoderCustomizer(ILcyCustomizerPanel aCustomizerPanel) {
      super(aCustomizerPanel);
    }

    @Override
    public void setObject(Object bean) {
      // The bean is checked before the cast in createContext, so a wrong type gives
      // IllegalArgumentException rather than ClassCastException.
      if (!(bean instanceof ILcdModelEncoder)) {
        throw new IllegalArgumentException();
      }
      TLcyModelEncoderContext context = createContext(bean);
      if (customizerPanel.canSetObject(context)) {
        customizerPanel.setObject(context);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }
}
