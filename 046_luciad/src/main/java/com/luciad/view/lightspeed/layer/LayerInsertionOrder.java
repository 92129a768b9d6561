package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerList;
import com.luciad.view.LayerOrder;

/**
 * This class determines where new layers are inserted in a layer list, based on their layer type.
 */
public class LayerInsertionOrder implements LayerOrder {

  /**
   * Returns the index where the given layer should be inserted in the given layer list.
   * @param layer the layer to be inserted.
   * @param layers the layer list in which it will be inserted.
   * @return the index where the layer should be inserted in the given layer list.
   */
  public int getInitialLayerIndex(ILcdLayer layer, LayerList layers) {
    // The cast requires every layer passed in, and every layer in the list, to be a ILspLayer; any
    // other layer fails here.
    ILspLayer viewLayer = (ILspLayer) layer;
    LayerType lt = viewLayer.getLayerType();

    switch (lt) {
      case BACKGROUND:
        // Background layers go after the last background layer in a leading block; an empty list
        // gives 0.
        for (int i = 0; i < layers.size(); i++) {
          if (((ILspLayer) layers.get(i)).getLayerType() != LayerType.BACKGROUND) {
            return i;
          }
        }
        return layers.size();

      case INTERACTIVE:
        // Interactive layers go before the first layer that is neither background nor interactive.
        for (int i = 0; i < layers.size(); i++) {
          ILspLayer viewLayer2 = ((ILspLayer) layers.get(i));
          if (viewLayer2.getLayerType() != LayerType.BACKGROUND && viewLayer2.getLayerType() != LayerType.INTERACTIVE) {
            return i;
          }
        }
        return layers.size();

      case EDITABLE:
        // Scans from the end so editable layers go just above the last non-realtime layer; e.g.
        // [BACKGROUND, REALTIME] gives 1, and all realtime gives 0.
        for (int i = layers.size() - 1; i >= 0; i--) {
          if (((ILspLayer) layers.get(i)).getLayerType() != LayerType.REALTIME) {
            return i + 1;
          }
        }
        return 0;

      default:
        // Any other type is appended at the end.
        return layers.size();
    }
  }
}
