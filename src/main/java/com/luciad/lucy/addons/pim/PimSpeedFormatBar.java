/*
 * Binds PIMSpeedAction to Lightspeed view and layer types and passes every constructor argument to
 * it unchanged, adding no behaviour of its own.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Changes the speed for the PIM Tracks in the selected {@link ILspView}.
 */
class PimSpeedFormatBar extends PIMSpeedAction<ILspView, ILspLayer> {

  public PimSpeedFormatBar(ILspView aView, ILcdFilter<ILspLayer> aLayerFilter, ALcyFormatBar aFormatBar, ILcyLucyEnv aLucyEnv,
                           ALcyProperties aProperties,
                           PimTrackDefaults aPIMStyle) {
    super(aView, aLayerFilter, aFormatBar, aLucyEnv, aProperties, aPIMStyle);
  }
}
