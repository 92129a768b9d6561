/*
 * Supplies radar video style customizer panels for customizable style contexts. The parent factory
 * decides acceptance, for single objects and arrays alike, by checking each style context against
 * the codec passed to super.
 */
package com.luciad.internal.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.RadarVideoStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Factory for {@link RadarVideoStyleCustomizer}.
 */
public class RadarVideoStyleCustomizerFactory extends StyleContextCustomizerPanelFactory {
  /**
   * Creates a new {@link RadarVideoStyleCustomizerFactory}.
   *
   * @param aLucyEnv The Lucy environment.
   */
  public RadarVideoStyleCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    // Only style contexts this codec supports are accepted by this factory.
    super(aLucyEnv, RadarVideoStyleCustomizer.createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // aObject is ignored, so every accepted object gets a new, identically configured panel.
    return new RadarVideoStyleCustomizer("Radar Style", getLucyEnv());
  }
}
