/*
 * Helpers for placing hypsometry layers on a GXY map inside the layer tree node that belongs to
 * their format. One helper counts child nodes whose leaf layers all hold models of a format;
 * another counts child layers whose hypsometric value provider has exactly a given class.
 * AddLayerRunnable finds or creates the format's node, labels the new layer from the node label,
 * its provider label and that provider count, and adds the layer and node where they are missing.
 * Layer reads go through the map manager's asynchronous paint facade.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryUtils;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderProperty;
import com.luciad.internal.lucy.addons.tea.LayerTreeUtil;
import com.luciad.internal.lucy.format.LayerNodeFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.util.List;

/**
 * Utility methods for hypsometry actions.
 */
class TLcyHypsometryActionUtil {
  /**
   * Returns the number of sub-nodes of the given layer node whose layers all contain models of the given format.
   */
  public static int countMatchingFormatLayers(ILcyLucyEnv aLucyEnv, ILcdLayerTreeNode aLayerNode, final ALcyFormat aFormat) {
    // A one-element array lets the anonymous runnable update the count; the value is read after
    // invokeNowOnGXYLayer returns, so it relies on the runnable having run by then. A node that is
    // not a GXY layer yields 0.
    final int[] count_same_type = {0};
    if (aLayerNode instanceof ILcdGXYLayer) {
      aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer((ILcdGXYLayer)aLayerNode, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof ILcdLayerTreeNode) {
            ILcdLayerTreeNode node = (ILcdLayerTreeNode)aSafeGXYLayer;
            List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(node, false);
            for (ILcdLayer sublayer : layers) {
              // Only child layers that are themselves tree nodes can count; plain layers directly
              // under the node are skipped.
              if (sublayer instanceof ILcdLayerTreeNode && matchesFormat((ILcdLayerTreeNode)sublayer)) {
                count_same_type[0] = count_same_type[0]+1;
              }
            }
          }
        }
        private boolean matchesFormat(ILcdLayerTreeNode aNode) {
          List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(aNode, !TLcdLayerTreeNodeUtil.isEmptyNode(aNode));
          // An empty node never matches; the loop stops at the first failing child, recursing into
          // nested nodes and checking leaf models with isModelOfFormat. For example, one leaf of
          // the format plus one of another format gives false.
          boolean sub_models_ok = !layers.isEmpty();
          for (int i = 0; i < layers.size() && sub_models_ok; i++) {
            ILcdLayer sublayer = layers.get(i);
            if (sublayer instanceof ILcdLayerTreeNode) {
              sub_models_ok = matchesFormat((ILcdLayerTreeNode)sublayer);
            } else {
              sub_models_ok = aFormat.isModelOfFormat(sublayer.getModel());
            }
          }
          return sub_models_ok;
        }
      });
    }

    return count_same_type[0];
  }

  private static int countSameProviderLayers(ILcyLucyEnv aLucyEnv, ILcdLayerTreeNode aLayerNode, final ILcdHypsometricValueProvider aHypsometricValueProvider) {
    final int[] count_same_type = {0};
    for (int i=0; i<aLayerNode.layerCount(); ++i) {
      // Every child of the node must be a GXY layer, or this cast throws.
      final ILcdGXYLayer gxy_layer = (ILcdGXYLayer) aLayerNode.getLayer(i);
      aLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(gxy_layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          if (aSafeGXYLayer instanceof TLcdGXYLayer) {
            ILcdHypsometricValueProvider value_provider = HypsometryUtils.getValueProvider((TLcdGXYLayer)aSafeGXYLayer);
            // Compares exact classes, so a provider of a subclass does not count; layers that are
            // not TLcdGXYLayer or have no provider are skipped.
            if ( value_provider != null && value_provider.getClass() == aHypsometricValueProvider.getClass()) {
              count_same_type[0]++;
            }
          }
        }
      });
    }
    return count_same_type[0];
  }

  /**
   * Adds a hypsometry layer to the layer node of the given format on the map. If no such layer node exists yet,
   * a new one is created that contains the elevation layer.
   */
  public static class AddLayerRunnable implements Runnable {
    private ILcyLucyEnv fLucyEnv;
    private ILcyMapComponent mapComponent;
    private TLcyHypsometryBackEnd backEnd;
    private ALcyFormat format;
    private ILcdGXYLayer elevationLayer;
    private ILcdGXYLayer layer;

    public AddLayerRunnable(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, TLcyHypsometryBackEnd aBackEnd, ALcyFormat aFormat, ILcdGXYLayer aElevationLayer, ILcdGXYLayer aLayer) {
      fLucyEnv = aLucyEnv;
      this.mapComponent = aMapComponent;
      this.backEnd = aBackEnd;
      this.format = aFormat;
      this.elevationLayer = aElevationLayer;
      this.layer = aLayer;
    }

    @Override
    public void run() {
      // Find the layer node of the format on the map, or create a new one
      LayerNodeFormat layer_node_format = TLcyFormatTool.findFormat(format, LayerNodeFormat.class);
      ILcdLayerTreeNode node = LayerTreeUtil.findFormatLayerNode(mapComponent, format);
      if (node == null) {
        // Create a new layer node
        node = layer_node_format.createGXYLayerNode();
        node = (ILcdLayerTreeNode) format.getGXYLayerFactory().createGXYLayer(node.getModel());

        // Move elevation layer to the new layer node
        node.setLabel(elevationLayer.getLabel());
        node.addLayer(elevationLayer);
        // Taken off the main view so the elevation layer appears only inside the new node.
        mapComponent.getMainGXYView().removeLayer(elevationLayer);
      }

      final ILcdLayerTreeNode final_layer_node = node;
      fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(layer, new ILcdGXYAsynchronousLayerRunnable() {
        @Override
        public void run(ILcdGXYLayer aSafeGXYLayer) {
          String new_label =  final_layer_node.getLabel();
          if ( aSafeGXYLayer instanceof TLcdGXYLayer) {
            ILcdHypsometricValueProvider hypsometric_value_provider = HypsometryUtils.getValueProvider((TLcdGXYLayer)aSafeGXYLayer);
            String hvp_key = ValueProviderProperty.getValueProviderKey(hypsometric_value_provider);
            String hvp_label = backEnd.retrieveHypsometricValueProviderLabel(hvp_key);
            // The space is added only when the node label is non-empty. For example, node label
            // "Terrain", provider label "Slope" and one matching layer already in the node give
            // "Terrain Slope (1)"; with none, the label is "Terrain Slope".
            new_label += (!new_label.isEmpty() ? " " : "") + hvp_label;
            // Counted before the layer is added below, so the new layer is not included unless the
            // node already contains it.
            int vpl_count = countSameProviderLayers(fLucyEnv, final_layer_node, hypsometric_value_provider);
            if (vpl_count != 0) { // append the layer count to the label
              new_label += " (" + vpl_count + ")";
            }
          }
          // A layer that is not a TLcdGXYLayer just receives the node label.
          aSafeGXYLayer.setLabel(new_label);
        }
      });
      if (!node.containsLayer(layer)) {
        node.addLayer(layer);
      }

      // Add the layer node (if not added yet) to the map
      ILcdLayerTreeNode rootNode = mapComponent.getMainGXYView().getRootNode();
      // As with the layer above, this check keeps a node that is already on the map from being
      // added a second time.
      if (!rootNode.containsLayer(node)) {
        rootNode.addLayer(node);
      }
    }
  }
}
