/*
 * Mirrors layer changes reported by a delegating view into a separate LayeredSupport, so that its
 * order follows the delegate's layer list. Event ID 5 removes the layer. ID 3, when the layer
 * lands on top of the view's model, appends it. Any other event works out the layer's index in the
 * delegate list and passes it to placeLayer. A LayerGroup is never handled itself; its sub layers
 * from LayerUtils are processed instead.
 */
package com.luciad.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LayerStateSynchronizer implements ILcdLayeredListener {

  private DelegatingLayerView view;
  private LayeredSupport layerModel;


  LayerStateSynchronizer(DelegatingLayerView aGxyView, LayeredSupport aLayerModel) {
    this.view = aGxyView;
    this.layerModel = aLayerModel;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
    ILcdLayer layer = aLayeredEvent.getLayer();

    if (aLayeredEvent.getID() == 5) {
      //a layer group is removed sub layer by sub layer
      if (layer instanceof LayerGroup) {
        for (ILcdLayer l : LayerUtils.getLayers((LayerGroup) layer)) {
          layerModel.removeLayer(l);
        }
      } else {
        layerModel.removeLayer(layer);
      }
    } else if (aLayeredEvent.getID() == 3 &&
               aLayeredEvent.getLayered() == view.getModel() &&
               aLayeredEvent.getNewIndex() == view.getModel().getLayerCount() - 1) {
      if (layer instanceof LayerGroup) {
        for (ILcdLayer l : LayerUtils.getLayers((LayerGroup) layer)) {
          layerModel.addLayer(l);
        }
      } else {
        layerModel.addLayer(layer);
      }
    } else if (layer instanceof LayerGroup) {
      List list = view.getDelegate().getLayerList();
      //sort the sub layers by their index in the delegate's layer list
      Iterator iter = LayerUtils.getLayers((LayerGroup) layer).iterator();
      ArrayList subLayers = new ArrayList();
      ArrayList indices = new ArrayList();
      while (iter.hasNext()) {
        ILcdLayer aSubLayer = (ILcdLayer) iter.next();
        int index = list.indexOf(aSubLayer);
        boolean processed = false;
        // This is an insertion sort on delegate index: a sub layer goes before the first kept
        // entry with a strictly larger index, so equal indices keep their iteration order. For
        // example, indices 4, 1, 3 end up as 1, 3, 4, and a sub layer missing from the list gets
        // -1 and sorts first.
        for (int j = 0; j < indices.size() && !processed; j++) {
          if (((Integer) indices.get(j)).intValue() > index) {
            subLayers.add(j, aSubLayer);
            indices.add(j, Integer.valueOf(index));
            processed = true;
          }
        }
        if (!processed) {
          subLayers.add(aSubLayer);
          indices.add(Integer.valueOf(index));
        }
      }
      //when the first sub layer currently sits before its target index, the sub layers are placed from last to first
      if (subLayers.size() > 0 && aLayeredEvent.getID() == 9 && layerModel.indexOfLayer((ILcdLayer) subLayers.get(0)) < ((Integer) indices.get(0)).intValue()) {
        for (int i = subLayers.size() - 1; i >= 0; i--) {
          placeLayer(aLayeredEvent, (ILcdLayer) subLayers.get(i), ((Integer) indices.get(i)).intValue());
        }
      } else {
        for (int i = 0; i < subLayers.size(); i++) {
          placeLayer(aLayeredEvent, (ILcdLayer) subLayers.get(i), ((Integer) indices.get(i)).intValue());
        }
      }
    } else {
      List list = view.getDelegate().getLayerList();
      // indexOf gives -1 for a layer absent from the delegate list, which placeLayer clamps to 0.
      placeLayer(aLayeredEvent, layer, list.indexOf(layer));
    }

  }

  /**
   * Only IDs 3 and 9 move anything, and other IDs fall through. ID 3 uses the layer-first
   * insertLayer overload and ID 9 the index-first one.
   */
  private void placeLayer(TLcdLayeredEvent aLayeredEvent, ILcdLayer aLayer, int aViewIndex) {
    int eventType = aLayeredEvent.getID();
    if (eventType == 3) {
      //insert the layer at the index clamped to [0, layer count]
      int viewIndex = Math.max(0, Math.min(aViewIndex, layerModel.getLayerCount()));
      layerModel.insertLayer(aLayer, viewIndex);
    } else if (eventType == 9) {
      //place the layer at the index clamped to [0, layer count - 1]
      int newIndex = Math.max(0, Math.min(aViewIndex, layerModel.getLayerCount() - 1));
      // With 5 layers and a view index of 7, ID 3 inserts at 5 while ID 9 uses 4; a view index of
      // -1 becomes 0 in both.
      layerModel.insertLayer(newIndex, aLayer);
    }

  }

}
