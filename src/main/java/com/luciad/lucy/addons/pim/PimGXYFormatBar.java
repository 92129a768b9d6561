package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * GXY variant of TrackStartDateAction that works on the layers of a format.
 */
class PimGXYFormatBar extends TrackStartDateAction {

  public PimGXYFormatBar(ILcdGXYView aView,
                         ALcyFormat aFormat,
                         ALcyFormatBar aFormatBar,
                         ILcyLucyEnv aLucyEnv,
                         PimTrackDefaults aPIMStyle) {
    super(aView, aFormat.createGXYLayerOfFormatFilter(), aFormatBar, aLucyEnv, aPIMStyle);
  }

  /**
   * Excludes the waypoint layer so the start date action applies only to track layers.
   */
  protected boolean isValidGXYLayer(ILcdGXYLayer aLayer) {
    // accept the layers valid for the super class,
    // except the layer used to paint waypoints of pim tracks
    return super.isValidLayer(aLayer) && !(aLayer instanceof PIMWayPointLayer);
  }

  @Override
  protected boolean isValidLayer(ILcdLayer layer) {
    // The cast assumes only GXY layers are offered, through the format's layer filter.
    return isValidGXYLayer((ILcdGXYLayer) layer);
  }

}
