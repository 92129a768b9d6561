package com.luciad.lucy.addons.pim;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * GXY variant of TrackTypeAction that works on the layers of a format.
 */
class PimGXYFormatBarSimple extends TrackTypeAction {

  public PimGXYFormatBarSimple(ILcdGXYView aView, ALcyFormat aFormat, ALcyFormatBar aFormatBar, PimTrackDefaults aPIMStyle) {
    super(aView, aFormat.createGXYLayerOfFormatFilter(), aFormatBar, aPIMStyle);
  }

  /**
   * Excludes the waypoint layer so the type action only edits track layers.
   */
  protected boolean isValidGXYLayer(ILcdGXYLayer aLayer) {
    // accept the layers valid for the super class,
    // except the layer used to paint waypoints of pim tracks
    return super.isValidLayer(aLayer) && !(aLayer instanceof PIMWayPointLayer);
  }

  @Override
  protected boolean isValidLayer(ILcdLayer layer) {
    // The cast relies on the format filter passing only GXY layers.
    return isValidGXYLayer((ILcdGXYLayer) layer);
  }
}
