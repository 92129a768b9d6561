package com.luciad.lucy.addons.pim;

import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * The view version of the action that changes the type of the PIM Tracks in a {@link ILspView}.
 */
class PimTypeFormatBar extends TrackTypeAction<ILspView, ILspLayer> {

  /**
   * All arguments pass straight to TrackTypeAction with the shared defaults.
   */
  public PimTypeFormatBar(ILspView aView, ILcdFilter<ILspLayer> aLayerFilter, ALcyFormatBar aFormatBar, PimTrackDefaults aPIMStyle) {
    super(aView, aLayerFilter, aFormatBar, aPIMStyle);
  }
}
