package com.luciad.view.lightspeed.layer;

import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

/**
 * Implementation of the ILcdInitialLayerIndexProvider interface, providing the function of grouping together all ILspLayers of the same layer type.
 */
public class TLspInitialLayerIndexProvider implements ILcdInitialLayerIndexProvider {

  /**
   * Returns the initial index for the given layer in the given layer tree node, so that new layers get grouped based on their layerType.
   * Layers get stacked in the following order:
   * <br/>
   * 1. Background <br/>
   * 2. Interactive <br/>
   * 3. Editable <br/>
   * 4. Realtime <br/>
   *
   * @param aLayer the layer for the initial index calculation
   * @param aLayerTreeNode the layer tree node for the initial index calculation
   * @return the initial index
   */
  @Override
  public int getInitialLayerIndex(ILcdLayer aLayer, ILcdLayerTreeNode aLayerTreeNode) {
    ILspLayer layer = (ILspLayer) aLayer;
    ILspLayer.LayerType type = layer.getLayerType();
    // The tree node is assumed to be ordered with BACKGROUND first, then INTERACTIVE, EDITABLE and
    // REALTIME, with index 0 at the bottom. Every layer in it must be an ILspLayer.
    switch (type) {
      case BACKGROUND:
        for (int i = 0; i < aLayerTreeNode.layerCount(); i++) {
          ILspLayer other = (ILspLayer) aLayerTreeNode.getLayer(i);
          // A new background layer goes on top of the existing background layers, just below the
          // first layer of another type.
          if (other.getLayerType() != ILspLayer.LayerType.BACKGROUND) {
            return i;
          }
        }
        return aLayerTreeNode.layerCount(); //last
      case INTERACTIVE:
        for (int i = 0; i < aLayerTreeNode.layerCount(); i++) {
          ILspLayer other = (ILspLayer) aLayerTreeNode.getLayer(i);
          if ((other.getLayerType() != ILspLayer.LayerType.BACKGROUND) &&
              (other.getLayerType() != ILspLayer.LayerType.INTERACTIVE)) {
            return i;
          }
        }
        return aLayerTreeNode.layerCount(); //last
      case EDITABLE:
        // Searches from the top so a new editable layer lands just below the realtime layers.
        // Example: types [BACKGROUND, EDITABLE, REALTIME] give index 2.
        for (int i = aLayerTreeNode.layerCount() - 1; i >= 0; i--) {
          ILspLayer other = (ILspLayer) aLayerTreeNode.getLayer(i);
          if (other.getLayerType() != ILspLayer.LayerType.REALTIME) {
            return i + 1;
          }
        }
        // Only realtime layers, or no layers at all, so the editable layer goes to the bottom.
        return 0;//first
      default: // case REALTIME:
        return aLayerTreeNode.layerCount(); //last
    }
  }
}
