/*
 * Keeps the renderer's label placer in step with the view: when the view's label placer property
 * changes, the renderer moves its status listener to the new placer.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ViewLabelPlacerListener implements PropertyChangeListener {
  private WeakReference<AsynchronousLayerTreeCellRenderer> ownerRef;

  ViewLabelPlacerListener(AsynchronousLayerTreeCellRenderer owner) {
    ownerRef = new WeakReference<AsynchronousLayerTreeCellRenderer>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    AsynchronousLayerTreeCellRenderer owner = ownerRef.get();
    // The renderer has been collected, so the listener detaches from the view that fired the
    // event.
    if (owner==null) {
      ((ILcdGXYView)aEvent.getSource()).removePropertyChangeListener(this);
      return;
    }
    if (aEvent.getPropertyName().equals("GXYViewLabelPlacer")) {
      LabelingAlgorithm newLabelPlacer = ((ILcdGXYView) aEvent.getSource()).getLabelPlacer();
      owner.setLabelPlacer(newLabelPlacer);
    }
  }
}
