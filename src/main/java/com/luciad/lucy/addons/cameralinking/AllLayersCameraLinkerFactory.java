package com.luciad.lucy.addons.cameralinking;

import com.luciad.internal.lucy.addons.cameralinking.ModelLayerMonitor;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

/**
 * Factory with no filtering: every view and every layer is accepted for camera linking.
 */
class AllLayersCameraLinkerFactory extends ModelLayerMonitor {

  /**
   * Creates a factory that accepts all views and all layers for camera linking.
   */
  public AllLayersCameraLinkerFactory(TLcyCombinedMapManager aMapManager) {
    super(aMapManager);
  }

  @Override
  protected boolean isMonitoredView(ILcdLayered aView) {
    return true;
  }

  @Override
  protected boolean isMonitoredLayer(ILcdLayer aLayer) {
    return true;
  }

}
