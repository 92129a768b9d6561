/*
 * Forwards layered events to the owning ViewChangeHandler, but only for layers its filter accepts;
 * event ID 3 calls onViewAdded, ID 5 calls onViewRemoved.
 */
package com.luciad.internal.lucy.gui;

/**
 * Relays layer view lifecycle events to the owning ViewChangeHandler.
 */
class LayerStateForwarder implements com.luciad.view.ILcdLayeredListener {

  final ViewChangeHandler owner;

  LayerStateForwarder(ViewChangeHandler handler) {
    this.owner = handler;
  }

  @Override
  public void layeredStateChanged(com.luciad.view.TLcdLayeredEvent event) {
    com.luciad.view.ILcdLayer layer = event.getLayer();
    // Rejected layers are dropped before the ID is checked, and any other ID also makes no call.
    if (!this.owner.filter.accept(layer)) {
      return;
    }

    // 3: layer added, 5: layer removed
    if (event.getID() == 3) {
      this.owner.onViewAdded(layer, event.getLayered());
    } else if (event.getID() == 5) {
      this.owner.onViewRemoved(layer, event.getLayered());
    }
  }
}
