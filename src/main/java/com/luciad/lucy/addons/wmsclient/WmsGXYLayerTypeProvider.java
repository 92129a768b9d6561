/*
 * Reports layer type 1 for GXY layers whose model descriptor is a WMS proxy descriptor, and 0 for
 * all others.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

/**
 * ILcyGXYLayerTypeProvider provider for the WMS add-on.
 *
 */
class WmsGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    // The model must not be null, since its descriptor is read without a check.
    if (aGXYLayer.getModel().getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor) {
      return 1;
    }
    return 0;
  }
}
