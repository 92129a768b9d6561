/*
 * Listens to layered views and, for events with ID 5, removes the comparison items that belong to
 * the event's layer in the source view.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ModelContentTypeProviderWrapper;

class LayeredStateListener implements ILcdLayeredListener {

  final ComparisonPanel panel;

  LayeredStateListener(ComparisonPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void layeredStateChanged(ModelContentTypeProviderWrapper aEvent) {
    int type = aEvent.getID();
    ILcdLayer layer = aEvent.getLayer();

    if (type == 5) {
      // The event is passed on so the filter can also match on the view that sent it.
      panel.removeItemsMatching(new com.luciad.lucy.addons.comparison.LayerViewMatchFilter(this, layer, aEvent));
    }
  }
}
