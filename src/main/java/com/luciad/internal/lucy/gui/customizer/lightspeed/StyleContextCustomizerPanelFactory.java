package com.luciad.internal.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;

/**
 * Parent class for {@link ILcyCustomizerPanelFactory} implementations for {@link TLcyLspCustomizableStyleContext} objects
 * that are supported by a specific {@link AbstractCustomizableStyleContextCodec}.
 */
public abstract class StyleContextCustomizerPanelFactory extends ALcyArrayCustomizerPanelFactory {

  private final AbstractCustomizableStyleContextCodec codec;

  /**
   * Creates a new {@link StyleContextCustomizerPanelFactory} with the given {@link AbstractCustomizableStyleContextCodec}
   * @param aLucyEnv the Lucy environment
   * @param aCodec the {@link AbstractCustomizableStyleContextCodec} that must support the style contexts.
   */
  protected StyleContextCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, AbstractCustomizableStyleContextCodec aCodec) {
    // Non-strict and mixed: subclasses of TLcyLspCustomizableStyleContext are accepted, and so is
    // an array with at least one supported element.
    super(TLcyLspCustomizableStyleContext.class, aLucyEnv, false, true);
    this.codec = aCodec;
  }

  /**
   * Determines whether the style context can be customized.
   *
   * @param aObject the style to customize.
   *
   * @return whether the style context can be customized.
   * @see ILcyCustomizerPanelFactory#canCreateCustomizerPanel(Object)
   */
  @Override
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    // The cast is only reached after the class check has passed, so aObject is a non-null
    // TLcyLspCustomizableStyleContext. The codec is asked only about such objects.
    if (super.canCreateCustomizerPanelSingleObject(aObject)) {
      // Check if the codec supports the style, if it does not, then no customizer can be made for it
      TLcyLspCustomizableStyleContext customizableStyleContext = (TLcyLspCustomizableStyleContext) aObject;
      return codec.supports(customizableStyleContext);
    }
    return false;
  }

}
