package com.luciad.internal.lucy.addons.lightspeedadapter;

import com.luciad.lucy.workspace.c;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.util.Collection;

/**
 * Replaces layers that were created by a fallback format with native Lightspeed layers.
 */
public final class FallbackLayerReplacer {
  private static final ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(c.class);

  private FallbackLayerReplacer() {
  }

  /**
   * If the given layer is not accepted by the given filter, this method tries to create a layer for its model that is
   * accepted by the filter and is a composite layer exactly when the given layer is one. The style of the given layer
   * is copied to the new layer where possible.
   *
   * @return the new layer, or the given layer if it is not replaced
   */
  public static ILspLayer replaceFallbackLayer(ILspLayer aLayer, ILcyLayerStyleProvider aConverter,
                                                        ILcyLucyEnv aLucyEnv, ILcdFilter<ILspLayer> aLayerFilter) {
    // Computed before the null check; for a null layer instanceof is false, and the layer is
    // returned unchanged right after.
    boolean supposedToBeComposite = aLayer instanceof ILcdLayerTreeNode;
    if (aLayer == null || aLayerFilter.accept(aLayer)) {
      return aLayer;
    }

    ILcdModel mdl = aLayer.getModel();
    TLcyLspCompositeLayerFactory factory = new TLcyLspCompositeLayerFactory(aLucyEnv);
    if (!factory.canCreateLayers(mdl)) {
      return aLayer;
    }

    Collection<ILspLayer> newLayers = factory.createLayers(mdl);
    if (newLayers.isEmpty()) {
      return aLayer;
    }

    // The first new layer that passes the filter and matches the original's composite-ness wins;
    // the others are dropped.
    for (ILspLayer newLayer : newLayers) {
      if (aLayerFilter.accept(newLayer) && supposedToBeComposite == newLayer instanceof ILcdLayerTreeNode) {
        TLcyCompositeLayerStyleProvider converter = new TLcyCompositeLayerStyleProvider(aLucyEnv);
        // Style is only carried over when the converter can read the old layer and the new layer
        // accepts that style; otherwise the new layer keeps its own.
        if (aConverter.canGetStyle(aLayer)) {
          ILcyLayerStyle styleSource = aConverter.getStyle(aLayer);
          if (converter.a(styleSource, newLayer)) {
            converter.b(styleSource, newLayer);
          }
        }
        // A replacement composite is emptied so children can be added again, presumably by the
        // caller.
        if (supposedToBeComposite) {
          ((ILcdLayerTreeNode) newLayer).removeAllLayers();
        }
        if (LOG.isDebugEnabled()) {
          LOG.debug("The Lightspeed layer [" + aLayer.getLabel() + "] which was previously created by " +
                    "a fallback format is now replaced by a native Lightspeed layer");
        }
        return newLayer;
      }
    }

    return aLayer;
  }
}
