package com.luciad.view;

import java.util.Enumeration;

/**
 * <code>LayerStateSelectionSync</code> synchronizes selection by listening to
 * layers that are added to or removed from layereds.
 */
class LayerStateSelectionSync implements ILcdLayeredListener {
  final MultiViewSelectionSync owner;

  LayerStateSelectionSync(MultiViewSelectionSync owner) {
    this.owner = owner;
  }

  /**
   * Receives notification that the layer states changed.
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent evt) {
    if (evt.getID() == TLcdLayeredEvent.LAYER_ADDED) {
      evt.getLayer().addSelectionListener(owner.selectionListener);
    } else if (evt.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      evt.getLayer().removeSelectionListener(owner.selectionListener);
    } else if (evt.getID() == TLcdLayeredEvent.ALL_REMOVED) {
      // Detaches from every layer still in the event's layered.
      for (Enumeration e = evt.getLayered().layers(); e.hasMoreElements(); ) {
        ((ILcdLayer) e.nextElement()).removeSelectionListener(owner.selectionListener);
      }
    }
  }

}
