/*
 * Keeps a ModelLayer's selection in step with its model: on model change events it clears or
 * prunes the selection, and it holds the layer weakly, removing itself from the model once the
 * layer is gone.
 */
package com.luciad.view;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

class LayerModelListener implements com.luciad.model.ILcdModelListener
{
  private WeakReference<ModelLayer> layerRef;


  public LayerModelListener(ModelLayer aLayer)
  {
    layerRef = new WeakReference<ModelLayer>(aLayer);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent e)
  {
    ModelLayer layer = layerRef.get();
    if (layer != null) {
      // The 8 flag wins over the 4 flag when both are set.
      if ((e.getCode() & 8) != 0) {
        // Clear the whole selection.
        if (layer.getSelectionCount() > 0) {
          layer.clearSelection(0);
        }
      }
      else if ((e.getCode() & 4) != 0) {

        // Clear selected objects that have been removed.
        boolean needFiring = false;
        Enumeration enumeration = e.elements();
        while (enumeration.hasMoreElements()) {
          Object o = enumeration.nextElement();
          int changeType = e.retrieveChange(o);
          // Deselections use change mode 1 and are fired together after the loop, only if at least
          // one selected object had change type 3.
          if ((changeType == 3) && layer.isSelected(o)) {
            needFiring = true;
            layer.selectObject(o, false, 1);
          }
        }
        if (needFiring) {
          layer.fireCollectedSelectionChanges();
        }
      }
    }
    else if (e.getSource() instanceof ILcdModel) {
      ((ILcdModel)e.getSource()).removeModelListener(this);
    }
  }
}
