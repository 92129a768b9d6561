package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * GXY variant of PIMSpeedAction that works with float values on the layers of a format.
 */
class PimFloatGXYFormatBar extends PIMSpeedAction {
  public PimFloatGXYFormatBar(ILcdGXYView aView,
                              ALcyFormat aFormat,
                              ALcyFormatBar aFormatBar,
                              ILcyLucyEnv aLucyEnv,
                              ALcyProperties aProperties,
                              PimTrackDefaults aPIMStyle) {
    super(aView, aFormat.createGXYLayerOfFormatFilter(), aFormatBar, aLucyEnv, aProperties, aPIMStyle);
  }

  @Override
  protected Float convertToFloat(Number aValue) {
    return aValue.floatValue();
  }

  /**
   * Reuses the base check but rejects the waypoint layer so the speed action never targets
   * waypoint icons.
   */
  protected boolean isValidGXYLayer(ILcdGXYLayer aLayer) {
    // accept the layers valid for the super class,
    // except the layer used to paint waypoints of pim tracks
    return super.isValidLayer(aLayer) && !(aLayer instanceof PIMWayPointLayer);
  }

  @Override
  protected Number fromDouble(Number number) {
    return convertToFloat(number);
  }

  @Override
  protected boolean isValidLayer(ILcdLayer layer) {
    // The cast assumes only GXY layers reach this action, as the format filter supplies them.
    return isValidGXYLayer((ILcdGXYLayer) layer);
  }

}
