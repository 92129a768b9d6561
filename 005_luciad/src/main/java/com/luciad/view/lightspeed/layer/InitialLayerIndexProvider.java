package com.luciad.view.lightspeed.layer;

/**
 * Offers a default strategy for determining the initial index of a new layer.
 * Background layers are placed after the existing background layers, interactive layers after the
 * background and interactive layers, editable layers after the last layer that is not a real-time
 * layer, and all other layers at the end.
 */
public class InitialLayerIndexProvider implements com.luciad.view.o {

  /**
   * returns the initial index of a layer according to the strategy explained in this class.
   *
   * @param layerToAdd The layer to add
   * @param allLayers  The current layer container
   * @return the default index.
   */
  public int getInitialLayerIndex(com.luciad.view.ILcdLayer layerToAdd, com.luciad.view.t allLayers) {

    // The cast assumes every layer here is a Layer, and a null layer type throws from the switch.
    LayerType layerType = ((Layer) layerToAdd).getLayerType();

    switch (layerType) {
      case BACKGROUND:
        // Example: with types [BACKGROUND, BACKGROUND, INTERACTIVE], the first non-background
        // layer is at index 2, so the result is 2.
        for (int index = 0; index < allLayers.hy(); index++) {
          if (((Layer) allLayers.br(index)).getLayerType() != LayerType.BACKGROUND) {
            return index;
          }
        }
        return allLayers.hy();

      case INTERACTIVE:
        // This returns the first layer that is neither background nor interactive; if there is
        // none, the result is the end.
        for (int index = 0; index < allLayers.hy(); index++) {
          Layer layer = (Layer) allLayers.br(index);
          if ((layer.getLayerType() != LayerType.BACKGROUND) && (layer.getLayerType() != LayerType.INTERACTIVE)) {
            return index;
          }
        }
        return allLayers.hy();
      case EDITABLE:
        // Editable layers go right after the last layer that is not a real-time layer
        for (int index = allLayers.hy() - 1; index >= 0; index--) {
          if (((Layer) allLayers.br(index)).getLayerType() != LayerType.REALTIME) {
            return index + 1;
          }
        }

        // All layers are real-time (or there are none), so the layer goes before all of them.
        return 0;

      case REALTIME:
      default:
        return allLayers.hy();
    }
  }

}
