/*
 * Keeps one process-wide ILayerFriendlyAccessor, through which code outside TLspLayer sets a
 * layer's paint grouping strategy factory. setLayerFriendlyAccessor succeeds only once; any later
 * call throws. If nothing is set yet, getLayerFriendlyAccessor forces TLspLayer class
 * initialization, which is expected to register the accessor, and then returns whatever is set,
 * possibly null.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;

public final class TLinLayerFriendly {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinLayerFriendly.class.getName());

  private static ILayerFriendlyAccessor layerFriendlyAccessor;

  public static void setLayerFriendlyAccessor(ILayerFriendlyAccessor aLayerFriendlyAccessor) {
    if (layerFriendlyAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    layerFriendlyAccessor = aLayerFriendlyAccessor;
  }

  public static ILayerFriendlyAccessor getLayerFriendlyAccessor() {
    if (layerFriendlyAccessor != null) {
      return layerFriendlyAccessor;
    }

    // initializing TLspLayer is expected to set the accessor
    try {
      Class.forName(TLspLayer.class.getName(), true, TLspLayer.class.getClassLoader());
    } catch (Exception ex) {
      // A failed initialization is only logged, so the caller receives null.
      sLogger.error("Initialization of TLspLayer failed.", ex);
    }

    return layerFriendlyAccessor;
  }

  private TLinLayerFriendly() {
  }

  public interface ILayerFriendlyAccessor {
    void setPaintGroupingStrategyFactory(TLspLayer aLayer, ILinPaintGroupingStrategyFactory aPaintGroupingStrategyFactory);
  }
}
