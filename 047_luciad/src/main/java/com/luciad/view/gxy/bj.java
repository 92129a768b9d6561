package com.luciad.view.gxy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/*
 * Passes property changes of a child layer on to the bh holding that layer.
 * The bh is only weakly referenced; once it is gone, this listener removes itself from the layer.
 */
class bj implements PropertyChangeListener {

  /**
   * Held weakly so the bh can be garbage collected even while its layers still hold this listener.
   */
  private WeakReference<bh> VtX;

  public bj(bh aList) {
    VtX = new WeakReference<bh>(aList);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Read once, so the bh cannot be collected between the null check and its use below.
    bh lTree = VtX.get();
    if (lTree != null) {
      String lPropertyName = aEvent.getPropertyName();
      Object lOldValue = aEvent.getOldValue();
      Object lNewValue = aEvent.getNewValue();
      boolean lAdjusting = false;
      // The event may carry an adjusting flag
      if (aEvent instanceof com.luciad.a.v) {
        lAdjusting = ((com.luciad.a.v) aEvent).isAdjusting();
      }

      // Names are compared ignoring case. These four cases return at once, so they are never
      // refired on the bh.
      if ("Visible".equalsIgnoreCase(lPropertyName)) {
        lTree.ts(lAdjusting);
        return;
      } else if ("Selectable".equalsIgnoreCase(lPropertyName)) {
        lTree.tu(lAdjusting);
        return;
      } else if ("Labeled".equalsIgnoreCase(lPropertyName)) {
        lTree.tt(lAdjusting);
        return;
      } else if ("Editable".equalsIgnoreCase(lPropertyName)) {
        lTree.tv(lAdjusting);
        return;
      } else if ("Model".equalsIgnoreCase(lPropertyName)) {
        com.luciad.model.ILcdModel lOldModel = (com.luciad.model.ILcdModel) aEvent.getOldValue();
        com.luciad.model.ILcdModel lNewModel = (com.luciad.model.ILcdModel) aEvent.getNewValue();

        //Find the index where the old model was contained
        int lFoundIndex = -1;
        // Compared by identity; the loop stops at the first match.
        for (int i = 0; i < lTree.HVe.getModelCount() && lFoundIndex == -1; i++) {
          if (lTree.HVe.getModel(i) == lOldModel) {
            lFoundIndex = i;
          }
        }

        if (lFoundIndex != -1) {
          //The old model was found, replace it with the new model at the same index
          lTree.HVe.removeModel(lOldModel);
          Object lLayer = aEvent.getSource();
          com.luciad.util.G lFilter = lTree.BJr.get(lLayer);
          lTree.HVe.insertModelAt(lNewModel, lFilter, lFoundIndex);
          //the filter is stored again in the map, the layer used for the key has not changed
          if (lFilter != null) {
            lTree.BJr.remove(lLayer);
            lTree.BJr.put(lLayer, lFilter);
          }
        }

        //The layer clears its current selection when its model changes
        com.luciad.view.ILcdLayer lLayer = (com.luciad.view.ILcdLayer) aEvent.getSource();
        // This runs even when the old model was not among the bh's models.
        lLayer.clearSelection(0);
      }
      //Pass the change on to the listeners of the list
      lTree.firePropertyChange(new com.luciad.a.v(lTree, lPropertyName,
          lOldValue, lNewValue, lAdjusting));
    } else {
      // list has been garbage collected, clean up
      if (aEvent.getSource() instanceof A) {
        ((A) aEvent.getSource()).removePropertyChangeListener(this);
      }
    }
  }
}
