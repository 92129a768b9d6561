/*
 * Static checks for whether a WMS layer or model carries one of three SLD names. Layer checks
 * compare each YV value of a layer and its nested layers against the wanted names. Model checks
 * require a WMS model descriptor, take a read lock, and test each named layer of the first
 * element's styled layer descriptor with the layer check.
 */
package com.luciad.internal.lucy.addons.wmsclient.sld;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.wms.a.a.v;
import com.luciad.wms.client.model.F;
import com.luciad.wms.client.model.d;
import com.luciad.wms.client.model.f;

import java.util.Enumeration;

public final class SldChecks {

  /**
   * Matched with equals against YV values, so case and spelling must agree exactly.
   */
  private static final String SLD_S101 = "S101-SLD";
  private static final String SLD_S52 = "S52-SLD";
  private static final String SLD_AML = "AML-SLD";

  public static boolean isS101Layer(d aLayer) {
    return matchesLayer(aLayer, SLD_S101);
  }

  public static boolean isS52OrAmlLayer(d aLayer) {
    return matchesLayer(aLayer, SLD_S52, SLD_AML);
  }

  public static boolean isS52Layer(d aLayer) {
    return matchesLayer(aLayer, SLD_S52);
  }

  public static boolean isAmlLayer(d aLayer) {
    return matchesLayer(aLayer, SLD_AML);
  }

  public static boolean isAnySldLayer(d aLayer) {
    return matchesLayer(aLayer, SLD_S101, SLD_S52, SLD_AML);
  }

  public static boolean isWmsModel(ILcdModel aModel) {
    // A null model, or one whose descriptor is not an F, gives false.
    return aModel != null && aModel.getModelDescriptor() instanceof F;
  }

  public static boolean isS101Model(ILcdModel aModel) {
    return matchesModel(aModel, SLD_S101);
  }

  public static boolean isS52OrAmlModel(ILcdModel aModel) {
    return matchesModel(aModel, SLD_S52, SLD_AML);
  }

  public static boolean isAmlModel(ILcdModel aModel) {
    return matchesModel(aModel, SLD_AML);
  }

  private static boolean matchesModel(ILcdModel aModel, String... aLayerNames) {
    if (isWmsModel(aModel)) {
      // The try-with-resources block releases the read lock on every exit, including the early
      // return of true.
      try (Lock lock = TLcdLockUtil.readLock(aModel)) {
        Enumeration layers = aModel.elements();
        // Only the first element of the model is inspected
        if (layers.hasMoreElements()) {
          Object layer = layers.nextElement();
          if (layer instanceof f) {
            v sld = ((f) layer).getStyledLayerDescriptor();
            if (sld != null) {
              for (int i = 0; i < sld.getLayerCount(); i++) {
                com.luciad.wms.a.a.d nl = sld.ahk(i);

                // Named layers that the model cannot find are skipped.
                d wmsLayer = ((f) layer).findWMSNamedLayer(nl.getName());
                if (wmsLayer != null && matchesLayer(wmsLayer, aLayerNames)) {
                  return true;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  // Checks the layer itself first, then its nested layers recursively
  private static boolean matchesLayer(d aLayer, String... aNames) {
    // For example, with names {S52-SLD, AML-SLD}, a layer whose YV(1) is "AML-SLD" matches at once
    // and no nested layer is visited.
    for (int i = 0; i < aLayer.fRV(); i++) {
      for (String name : aNames) {
        if (name.equals(aLayer.YV(i))) {
          return true;
        }
      }
    }

    // Stops at the first nested match; a layer with no nested layers and no matching value gives
    // false.
    for (int i = 0; i < aLayer.gLC(); i++) {
      if (matchesLayer(aLayer.agN(i), aNames)) {
        return true;
      }
    }

    return false;
  }

}
