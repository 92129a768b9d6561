package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.LayerCustomizerFactory;
import com.luciad.util.ILcdFilter;

/**
 * Creates the customizer panel that shows track features in a tree.
 */
class TrackFeaturesFactory extends LayerCustomizerFactory {

  /**
   * One filter instance is shared by all factories of this type.
   */
  private static final ILcdFilter filter = new TrackFeaturesFilter();

  public TrackFeaturesFactory() {
    super( filter );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // Each call builds a new panel.
    return new TrackFeaturesPanel();
  }
}
