/*
 * Applies a selection mode directly to every candidate item without a popup. For each item it
 * chooses select or deselect through SelectionModeUtil.applies, changes the item's layer and then
 * fires the collected changes once for each distinct layer.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectionUpdater implements SelectionHandler {

  @Override
  public void handleSelection(PopupAnchor aAnchor, SelectionMode aSelectionMode, ILspView aSourceView, List<com.luciad.view.lightspeed.layer.LayerPaintKey> aFilteredItems) {
    Set<ILspLayer> layers = new LinkedHashSet<ILspLayer>();
    List<Object> toSelect = new ArrayList<Object>(aFilteredItems.size());
    List<Object> toDeselect = new ArrayList<Object>(aFilteredItems.size());

    for (com.luciad.view.lightspeed.layer.LayerPaintKey layerPaintKey : aFilteredItems) {
      ILspLayer viewLayer = layerPaintKey.getPaintLayer();
      layers.add(viewLayer);
      Object object = layerPaintKey.getObject();

      boolean oldState = viewLayer.isSelected(object);
      // Under ADD or REPLACE, an item that is already selected is left untouched. Under any other
      // mode, each item is decided from its current state.
      if ((aSelectionMode != SelectionMode.ADD && aSelectionMode != SelectionMode.REPLACE) || !oldState) {
        if (SelectionModeUtil.applies(oldState, aSelectionMode)) {
          toSelect.add(object);
        } else {
          toDeselect.add(object);
        }
      }

      // Deselections are applied before selections. An ALspLayer takes them as batches, and any
      // other layer takes them one object at a time.
      if (viewLayer instanceof ALspLayer) {
        ALspLayer abstractLayer = (ALspLayer) viewLayer;
        abstractLayer.selectObjects(toDeselect, false, 1);
        abstractLayer.selectObjects(toSelect, true, 1);
      } else {
        for (Object ob : toDeselect) {
          viewLayer.selectObject(ob, false, 1);
        }
        for (Object ob : toSelect) {
          viewLayer.selectObject(ob, true, 1);
        }
      }

      // The lists are cleared after each item, so each one holds at most that item's single
      // object.
      toSelect.clear();
      toDeselect.clear();

    }

    // The LinkedHashSet fires collected changes once per distinct layer, in first-seen order,
    // after every item has been processed.
    for (ILspLayer layer : layers) {
      layer.fireCollectedSelectionChanges();
    }
  }
}
