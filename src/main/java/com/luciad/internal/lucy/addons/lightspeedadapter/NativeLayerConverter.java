package com.luciad.internal.lucy.addons.lightspeedadapter;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;

/**
 * This utility class checks if a given Lightspeed layer is not native, and whether a native Lightspeed layer can be created for its model
 * by the Lightspeed composite layer factory. If so, the native layer is returned instead, with the style of the original layer applied.
 */
public final class NativeLayerConverter {

  /**
   * Logs through the codec class's logger, so its debug output appears under that category.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyWorkspaceObjectCodec.class);

  private NativeLayerConverter() {
  }

  /**
   * Returns a more native Lightspeed layer for the given <code>aLayer</code> when available, otherwise returns <code>aLayer</code>.
   *
   * @param aLayer              a Lightspeed layer that was created with a fallback factory
   * @param aLayerStyleProvider the style provider used to retrieve the style of <code>aLayer</code>
   * @param aLucyEnv            the Lucy environment for operating
   * @param aNativeLayerFilter  a filter to determine if a Lightspeed layer can be considered as "native"
   * @return a more native Lightspeed layer when available, otherwise <code>aLayer</code>
   */
  public static ILspLayer replaceWithNativeLayer(ILspLayer aLayer, ILcyLayerStyleProvider aLayerStyleProvider, ILcyLucyEnv aLucyEnv,
                                                 ILcdFilter<ILspLayer> aNativeLayerFilter) {

    // Computed before the null check. instanceof is false for null, so this line does not throw.
    boolean isTreeNode = aLayer instanceof ILcdLayerTreeNode;

    if (aLayer == null || aNativeLayerFilter.accept(aLayer)) {
      return aLayer;
    }
    ILcdModel sourceModel = aLayer.getModel();

    // try to find an exact match native layer
    TLcyLspCompositeLayerFactory lspLayerFactory = new TLcyLspCompositeLayerFactory(aLucyEnv);
    if (!lspLayerFactory.canCreateLayers(sourceModel))
      return aLayer;

    Collection<ILspLayer> layerList = lspLayerFactory.createLayers(sourceModel);

    if (layerList.isEmpty())
      return aLayer;

    for (ILspLayer lspLayer : layerList) {
      // The replacement must be native and of the same kind as the original, a tree node only if
      // the original is one, so the caller's layer structure stays the same.
      if (aNativeLayerFilter.accept(lspLayer) && isTreeNode == (lspLayer instanceof ILcdLayerTreeNode)) {
        // copy style
        TLcyCompositeLayerStyleProvider styleProvider = new TLcyCompositeLayerStyleProvider(aLucyEnv);
        // The style is copied only when it can be both read from the original and applied to the
        // replacement. Otherwise the native layer keeps its default style.
        if (aLayerStyleProvider.canGetStyle(aLayer)) {
          ILcyLayerStyle style = aLayerStyleProvider.getStyle(aLayer);
          if (styleProvider.canApplyStyle(style, lspLayer)) {
            styleProvider.applyStyle(style, lspLayer);
          }
        }
        // Children are cleared, presumably so the caller can fill the node again, as the fallback
        // factory does for its trees.
        if (isTreeNode) {
          // clear layers of tree node.
          ((ILcdLayerTreeNode) lspLayer).removeAllLayers();
        }
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("The Lightspeed layer [" + aLayer.getLabel() + "] which was previously created by a fallback format is now replaced by a native Lightspeed layer");
        }
        return lspLayer;
      }
    }

    return aLayer;
  }

}
