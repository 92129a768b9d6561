/*
 * Walks the proxy's styled named layers in order, picks the reference each one is requested in,
 * and starts a new group whenever that reference differs from the previous layer's. Each finished
 * group becomes a cloned sub-proxy, paired with its reference in a SingleRefProxy. When no group
 * is cut off, the original proxy is returned as the single entry, with the reference its layers
 * share.
 */
package com.luciad.internal.wms.client.gxy;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.TLcdWMSStyledNamedLayerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a WMS proxy into proxies whose requested layers all can be requested in one reference:
 * the given world reference for the layers that the server offers in it, a longitude/latitude grid
 * for the others. Consecutive layers of one reference stay in one proxy, so the layers keep their
 * drawing order.
 */
public final class TLinWMSProxyListBuilder {

  /**
   * Shared fallback reference, built once; it is compared with equals against the reference chosen
   * for each layer.
   */
  private static final TLcdGridReference LON_LAT = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdGeodetic());

  private TLinWMSProxyListBuilder() {
  }

  /**
   * @param aProxy          the proxy
   * @param aWorldReference the reference of the view, null when the view has none that a WMS can give
   * @return the proxies of one reference each; the proxy itself when all its layers share one
   */
  public static List<SingleRefProxy> build(ALcdWMSProxy aProxy, ILcdXYWorldReference aWorldReference) {
    List<SingleRefProxy> result = new ArrayList<>();
    List<TLcdWMSStyledNamedLayerWrapper> group = new ArrayList<>();
    ILcdXYWorldReference groupReference = null;
    for (int i = 0; i < aProxy.getStyledNamedLayerCount(); i++) {
      TLcdWMSStyledNamedLayerWrapper styledLayer = aProxy.getStyledNamedLayer(i);
      ALcdWMSNamedLayer namedLayer = styledLayer.getNamedLayer();
      // A styled layer without a named layer, or any layer when no world reference is given, falls
      // back to LON_LAT.
      ILcdXYWorldReference reference = aWorldReference != null && namedLayer != null && aProxy.isSupportedXYworldReference(aWorldReference, namedLayer) ?
                                       aWorldReference : LON_LAT;
      // Only runs of equal references stay together. For example, references A, A, B, A give three
      // groups, [A A], [B] and [A], not two, so the drawing order holds.
      if (groupReference != null && !groupReference.equals(reference)) {
        result.add(new SingleRefProxy(subProxy(aProxy, group), groupReference));
        group.clear();
      }
      group.add(styledLayer);
      groupReference = reference;
    }
    // No group was cut off, so all layers share one reference. With zero layers groupReference is
    // still null, and the world reference is used, or LON_LAT when there is none.
    if (result.isEmpty()) {
      result.add(new SingleRefProxy(aProxy, groupReference == null ? (aWorldReference == null ? LON_LAT : aWorldReference) : groupReference));
    } else {
      result.add(new SingleRefProxy(subProxy(aProxy, group), groupReference));
    }
    return result;
  }

  private static ALcdWMSProxy subProxy(ALcdWMSProxy aProxy, List<TLcdWMSStyledNamedLayerWrapper> aLayers) {
    // The clone is emptied of its layers and cache, then refilled with only this group's layers.
    ALcdWMSProxy proxy = (ALcdWMSProxy) aProxy.clone();
    proxy.clearStyledNamedLayers();
    proxy.clearCache();
    for (TLcdWMSStyledNamedLayerWrapper layer : aLayers) {
      proxy.addStyledNamedLayer(layer);
    }
    return proxy;
  }

  /**
   * A proxy whose layers are all requested in one reference.
   */
  public static final class SingleRefProxy {
    private final ALcdWMSProxy fProxy;
    private final ILcdXYWorldReference fReference;

    SingleRefProxy(ALcdWMSProxy aProxy, ILcdXYWorldReference aReference) {
      fProxy = aProxy;
      fReference = aReference;
    }

    public ALcdWMSProxy getProxy() {
      return fProxy;
    }

    public ILcdXYWorldReference getReference() {
      return fReference;
    }
  }
}
