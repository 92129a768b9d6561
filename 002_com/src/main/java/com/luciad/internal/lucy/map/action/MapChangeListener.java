package com.luciad.internal.lucy.map.action;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.WeakModelListener;
import com.luciad.view.ILcdTreeLayered;

/**
 * Model change listener that notifies the owning action when its map view is a layer container.
 */
class MapChangeListener extends WeakModelListener<SelectionBasedAction> {
  /**
   * The listener holds the action weakly.
   */
  public MapChangeListener(SelectionBasedAction object) {
    super(object);
  }

  /**
   * Refreshes the selection only when a map component exists and its view is a ILcdTreeLayered.
   */
  protected void updateIfNeeded(SelectionBasedAction self, TLcdModelChangedEvent evt) {
    if (self.getMapComponent() != null && (self.getMapComponent().getView() instanceof ILcdTreeLayered)) {
      self.onSelectionChanged();
    }
  }

  protected void modelChangedImpl(Object self, TLcdModelChangedEvent evt) {
    updateIfNeeded((SelectionBasedAction) self, evt);
  }
}
