package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Generic customizer panel factory to display the feature information of an aerodrome or a heliport.
 */

class TrackFeaturesCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  /**
   * A single stateless filter instance is shared by all factories, and the panel uses the same
   * rule.
   */
  private static final ILcdFilter filter = new TrackFeaturesCustomizerPanel.DomainObjectFilter();

  public TrackFeaturesCustomizerPanelFactory() {
    super(filter);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new TrackFeaturesCustomizerPanel();
  }
}
