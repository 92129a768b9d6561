/*
 * Logs the layers of the active map as an indented tree, giving each layer's type and model
 * content type by name. actionPerformed finds the active map and casts its main view to a
 * tree-layered view. It then walks from the root node through appendLayers, which recurses into
 * layer tree nodes, while appendLayer writes one line per layer into a shared StringBuilder. The
 * whole text goes out as a single info record. The integer codes from the composite providers
 * become names through two static lookup tables, and a code missing from a table prints as "null".
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Debug action that logs, for each layer of the active map, the layer type and model content type
 * as reported by {@link TLcyCompositeGXYLayerTypeProvider} and {@link TLcyCompositeModelContentTypeProvider}.
 */
class PrintLayerAndModelTypesAction extends ALcdAction {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(PrintLayerAndModelTypesAction.class);
  /**
   * Maps layer type codes to printable names; a code outside 0 to 3 makes Map.get return null,
   * which String.format prints as "null".
   */
  private static final Map<Integer, String> layerTypeNames;
  /**
   * Maps model content type codes 0 to 8 to printable names; any other code also prints as "null".
   */
  private static final Map<Integer, String> modelTypeNames;
  /**
   * Used to find the active map and to build the composite type providers for each line.
   */
  private final ILcyLucyEnv fLucyEnv;

  static {
    layerTypeNames = new HashMap<Integer, String>();

    layerTypeNames.put(3, "REALTIME");
    layerTypeNames.put(2, "EDITABLE");
    layerTypeNames.put(1, "BACKGROUND");
    layerTypeNames.put(0, "UNKNOWN");

    modelTypeNames = new HashMap<Integer, String>();

    modelTypeNames.put(8, "UNKNOWN");
    modelTypeNames.put(7, "GRID");
    modelTypeNames.put(6, "TEXT");
    modelTypeNames.put(5, "POINT");
    modelTypeNames.put(4, "POLYLINE");
    modelTypeNames.put(3, "POLYGON");
    modelTypeNames.put(2, "MIXED");
    modelTypeNames.put(1, "RASTER");
    modelTypeNames.put(0, "AREA");
  }

  public PrintLayerAndModelTypesAction(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    putValue("LuciadMapActionID", ALcyTool.getShortPrefix(TLcyDebugAddOn.class) + "printLayerAndModelTypesAction");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ILcyGenericMapComponent map = fLucyEnv.getCombinedMapManager().getActiveMapComponent();

    if (map == null) {
      LOGGER.warn("No map is currently active");
      return;
    }

    // Starts with a line separator so the tree begins on its own line, below the logger's record
    // header.
    StringBuilder b = new StringBuilder(String.format("%n"));

    // Assumes the main view implements ILcdTreeLayered; any other view type throws
    // ClassCastException here.
    ILcdLayered root  = (ILcdLayered) ((ILcdTreeLayered) map.getMainView()).getRootNode();

    // The root itself is not printed; its children start at depth 0, without indentation.
    appendLayers(root, 0, b);

    LOGGER.info(b.toString());
  }

  private void appendLayers(ILcdLayered aTreeLayered, int aDepth, StringBuilder b) {
    for (Enumeration layers = aTreeLayered.layersBackwards(); layers.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();

      appendLayer(layer, aDepth, b);

      // Each layer is written before its children, so the output is a depth-first listing. A layer
      // inside a node that sits directly under the root is written at depth 1.
      if (layer instanceof ILcdLayerTreeNode) {
        appendLayers((ILcdLayered) (ILcdLayerTreeNode) layer, aDepth + 1, b);
      }
    }
  }

  private void appendLayer(ILcdLayer aLayer, int aDepth, StringBuilder b) {
    // Both providers are created anew for every printed layer, from the Lucy environment.
    TLcyCompositeGXYLayerTypeProvider layerTypeProv = new TLcyCompositeGXYLayerTypeProvider(fLucyEnv);
    TLcyCompositeModelContentTypeProvider modelTypeProv = new TLcyCompositeModelContentTypeProvider(fLucyEnv);

    // Four spaces per depth level: a layer at depth 2 is indented by 8 spaces.
    for (int i = 0; i < aDepth; i++) {
      b.append("    ");
    }

    // Only GXY layers get a layer type, because the layer type provider accepts only ILcdGXYLayer;
    // other layers print just their label and model type.
    if (aLayer instanceof ILcdGXYLayer) {
      b.append(
          String.format(
              "Layer[%s], Layer type[%s], Model type[%s]%n",
              aLayer.getLabel(),
              layerTypeNames.get(layerTypeProv.getGXYLayerType((ILcdGXYLayer) aLayer)),
              modelTypeNames.get(modelTypeProv.getModelContentType(aLayer.getModel()))
          )
      );
    } else {
      b.append(
          String.format(
              "Layer[%s], Model type[%s]%n",
              aLayer.getLabel(),
              modelTypeNames.get(modelTypeProv.getModelContentType(aLayer.getModel()))
          )
      );
    }
  }
}
