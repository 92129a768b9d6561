/*
 * Static helpers that look for a WMS root element in a model and derive a display name from it
 * when that root offers exactly one named layer.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDisplayNames;
import com.luciad.wms.client.model.WMSModelRoot;
import com.luciad.wms.client.model.WMSNamedLayer;

import java.util.Enumeration;
import java.util.List;

public final class WMSModelUtil {

  private WMSModelUtil() {
  }

  public static WMSModelRoot findWMSRootModel(ILcdModel model) {
    WMSModelRoot firstElementFac = null;
    // Only the first element is examined, under a read lock that try-with-resources releases even
    // if enumeration throws. A root with zero root named layers counts as absent and gives null.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      Enumeration elements = model.elements();
      if (elements != null && elements.hasMoreElements()) {
        Object nextElement = elements.nextElement();
        if (nextElement instanceof WMSModelRoot && ((WMSModelRoot) nextElement).getWMSRootNamedLayerCount() > 0) {
          firstElementFac = (WMSModelRoot) nextElement;
        }
      }
    }
    return firstElementFac;
  }

  public static String getSingleLayerDisplayName(ILcdModel model, String fallback) {
    WMSModelRoot rootModel = findWMSRootModel(model);
    if (rootModel == null) {
      return fallback;
    } else {
      List namedLayers = rootModel.getNamedLayers(true, false);
      // Exactly one named layer gives its name turned into a display name. Zero or several named
      // layers fall back to the caller's text, as does a model without a usable root.
      if (namedLayers.size() == 1) {
        return ModelDisplayNames.sourceNameToDisplayName(
            ((WMSNamedLayer) namedLayers.get(0)).getName(), new String[0]);
      } else {
        return fallback;
      }
    }
  }
}
