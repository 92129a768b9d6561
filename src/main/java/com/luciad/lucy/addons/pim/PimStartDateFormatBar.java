package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * The view version of the action that changes the start date for the PIM Tracks in a {@link ILspView}.
 */
class PimStartDateFormatBar extends TrackStartDateAction<ILspView, ILspLayer> {

  /**
   * All arguments pass straight to TrackStartDateAction; the shared defaults object keeps the
   * chosen start date consistent for later creations.
   */
  public PimStartDateFormatBar(ILspView aView, ILcdFilter<ILspLayer> aLayerFilter, ALcyFormatBar aFormatBar, ILcyLucyEnv aLucyEnv,
                               PimTrackDefaults aPIMStyle) {
    super(aView, aLayerFilter, aFormatBar, aLucyEnv, aPIMStyle);
  }
}
