package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

/**
 * Customizer panel factory for model encoder contexts. It delivers a ModelReferenceCustomizerPanel where
 * applicable and a FallbackCustomizerPanel otherwise.
 *
 */
public final class ReferenceCustomizerFactory extends AbstractCustomizerPanelFactory {

  static final ILcdFilter<ModelEncoderContext> customizerFilter = new DomainCustomizerFilter();

  private final ILcyLucyEnv lucy;

  /**
   * Creates a new customizer panel factory.
   *
   * @param lucy    The Lucy environment
   */
  public ReferenceCustomizerFactory(ILcyLucyEnv lucy) {
    super(new FactoryCustomizerFilter());
    this.lucy = lucy;
  }

  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object object) {
    ModelEncoderContext context = (ModelEncoderContext) object;
    // Both filters must accept for the full panel; every other context the factory gets receives
    // the fallback panel.
    if (customizerFilter.accept(context) && DomainObjectWrapper.modelReferenceFilter.accept(context)) {
      return new ModelReferenceCustomizerPanel(lucy);
    } else {
      return new FallbackCustomizerPanel(lucy);
    }
  }

}
