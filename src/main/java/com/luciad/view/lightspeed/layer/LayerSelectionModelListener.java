/*
 * Keeps a layer's selection in step with changes to its model, driven by the bits of each event's
 * code. The layer is held only through a weak reference. Once the layer has been collected, the
 * listener removes itself from the model that sent the event, so it does not stay registered after
 * its layer is gone.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.model.TLcdModelChangedEvent;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * Model listener that keeps the selection of the layer in line with the model changes.
 * <p>
 */
class LayerSelectionModelListener implements com.luciad.model.ILcdModelListener {

  private final WeakReference<ALspLayer> fLayerRef;

  public LayerSelectionModelListener(ALspLayer aLayer) {
    fLayerRef = new WeakReference<>(aLayer);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    ALspLayer layer = fLayerRef.get();
    if (layer != null) {
      // change flag 8 clears the whole selection, flag 4 deselects the elements with change code 3
      if ((aEvent.getCode() & 8) != 0) {
        // Clearing is skipped when nothing is selected.
        if (layer.getSelectionCount() > 0) {
          layer.clearSelection(0);
        }
      } else if ((aEvent.getCode() & 4) != 0) {
        boolean selectionChanged = false;

        Enumeration iter = aEvent.elements();
        while (iter.hasMoreElements()) {
          Object element = iter.nextElement();
          if (aEvent.retrieveChange(element) == 3) {
            if (layer.isSelected(element)) {
              selectionChanged = true;
              layer.selectObject(element, false, 1);
            }
          }
        }
        // The loop only records whether a selected element was deselected. The collected changes
        // are fired once afterwards, and not at all when no selected element was affected.
        if (selectionChanged) {
          layer.fireCollectedSelectionChanges();
        }
      }
    } else {
      Object source = aEvent.getSource();
      if (source instanceof com.luciad.model.ILcdModel) {
        com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) source;
        model.removeModelListener(this);
      }
    }
  }
}
