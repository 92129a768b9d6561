package com.luciad.view;

/**
 * <code>LayerTreeSync</code> mirrors layers added to or removed from a layered into a
 * {@link LayeredSupport}, using an {@link OrderedLayerList} to find the insertion index.
 */
class LayerTreeSync implements ILcdLayeredListener {
  private LayeredSupport target;
  private OrderedLayerList indexer;

  /**
   * Creates a LayerTreeSync synchronizing two objects.
   *
   * @param theTarget the layered support to update.
   * @param theIndex  the list providing the insertion index of layers.
   */
  public LayerTreeSync(LayeredSupport theTarget, OrderedLayerList theIndex) {
    target = theTarget;
    indexer = theIndex;
  }

  /**
   * Receives notification that the layer states changed.
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent evt) {

    ILcdLayer layer = evt.getLayer();
    if (layer instanceof LayerGroup) {
      // Every layer collected from a group is added or removed on its own.
      for (ILcdLayer current_layer : LayerUtils.collectLayers(((LayerGroup) layer), true)) {
        updateLayer(current_layer, evt);
      }
    } else {
      updateLayer(layer, evt);
    }
  }

  private void updateLayer(ILcdLayer layer, TLcdLayeredEvent evt) {
    // Only event id 3 (layer added) and 5 (layer removed) are handled.

    int id = evt.getID();

    // Other event IDs are ignored.
    if (id == 3) {
      int layerIndex = indexer.indexOfLayer2(layer);
      // -1 means the indexer has no position for the layer, so it is appended instead.
      if (layerIndex != -1) {
        target.insertLayer(layer, layerIndex);
      } else {
        target.addLayer(layer);
      }
    } else if (id == 5) {
      // Removal uses the layer alone; no index is looked up.
      target.removeLayer(layer);
    }
  }
}
