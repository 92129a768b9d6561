/*
 * Finds the WMS proxy held by a model and derives a display label from it, so a source serving
 * exactly one named layer is shown by that layer's title and anything else by the caller's
 * default.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.util.Enumeration;
import java.util.List;

/**
 * <p>Contains utility methods for the model part of WMS sources.</p>
 */
public final class WmsModelUtils {

  private WmsModelUtils() {
  }

  public static ALcdWMSProxy findProxy(ILcdModel aModel) {
    ALcdWMSProxy foundProxy = null;

    // Lookup the current proxy we are using
    Enumeration elements = aModel.elements();
    if (elements != null) {
      // Only the first element is examined, and it counts only when it is a proxy with at least
      // one root named layer.
      if (elements.hasMoreElements()) {
        Object proxy = elements.nextElement();
        if (proxy instanceof ALcdWMSProxy && ((ALcdWMSProxy) proxy).getWMSRootNamedLayerCount() > 0) {
          foundProxy = (ALcdWMSProxy) proxy;
        }
      }
    }

    return foundProxy;
  }

  public static String getModelLabel(final ILcdModel aModel, final String aDefaultLabel) {
    ALcdWMSProxy proxy = findProxy(aModel);
    if (proxy == null) {
      return aDefaultLabel;
    } else {
      List<ALcdWMSNamedLayer> namedLayers = proxy.getNamedLayers(true, false);
      // With zero or several named layers the caller's default label is kept.
      if (namedLayers.size() == 1) {
        return TLcdModelDescriptor.sourceNameToDisplayName(namedLayers.get(0).getNamedLayerTitle());
      } else {
        return aDefaultLabel;
      }
    }
  }
}
