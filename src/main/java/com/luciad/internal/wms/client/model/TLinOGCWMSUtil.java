/*
 * Collects the named layers a WMS proxy requests, in the order of its styled named layers.
 */
package com.luciad.internal.wms.client.model;

import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the WMS client.
 */
public final class TLinOGCWMSUtil {

  private TLinOGCWMSUtil() {
  }

  /**
   * Returns the named layers that the proxy requests (the named layers of its styled named layers,
   * in their order), that is the layers its map images show.
   *
   * @param aWMSProxy the WMS proxy
   * @return a new list of {@link ALcdWMSNamedLayer}s; empty if the proxy requests no named layer
   */
  public static List<ALcdWMSNamedLayer> getVisibleAndRegisteredLayers(ALcdWMSProxy aWMSProxy) {
    List<ALcdWMSNamedLayer> layers = new ArrayList<>();
    for (int i = 0; i < aWMSProxy.getStyledNamedLayerCount(); i++) {
      ALcdWMSNamedLayer namedLayer = aWMSProxy.getStyledNamedLayer(i).getNamedLayer();
      // Styled layers without a named layer, or whose named layer has no name, are skipped, so the
      // list can be shorter than getStyledNamedLayerCount().
      if (namedLayer != null && namedLayer.getNamedLayerName() != null) {
        layers.add(namedLayer);
      }
    }
    return layers;
  }
}
