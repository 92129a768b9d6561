/*
 * Service that gives WMS layers a painting-status source. getHolder returns a new
 * WmsPaintingStatusTracker for a GXY layer whose model descriptor is a WMSModelDescriptor, and
 * null for any other layer, so callers must handle null.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.internal.lucy.gui.LayerSource;
import com.luciad.internal.lucy.gui.LayerSourceFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.wms.client.model.WMSModelDescriptor;

/**
 * Creates objects implementing {@link LayerSource} for OGC WMS layers.
 */
class WmsEarthPainterFactory implements LayerSourceFactory {
  private static final Logger logger = LoggerFactory.getLogger(WmsEarthPainterFactory.class.getName());

  private ILcyLucyEnv fLucyEnv;

  public WmsEarthPainterFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public LayerSource getHolder(ILcdLayer aLayer) {
    // Each matching call builds a separate tracker, and each tracker registers its own property
    // listener on the layer.
    if (aLayer instanceof ILcdGXYLayer && aLayer.getModel().getModelDescriptor() instanceof WMSModelDescriptor) {
      return new WmsPaintingStatusTracker((ILcdGXYLayer) aLayer, fLucyEnv);
    }
    return null;
  }
}
