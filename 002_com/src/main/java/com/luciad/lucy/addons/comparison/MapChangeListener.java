/*
 * Keeps the panel's layered listener in step with map components. For event ID 0 it attaches the
 * listener to a LayeredView. For event ID 1 it removes every item shown from that map view and
 * detaches the listener.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayeredView;
import com.luciad.view.ILcdView;

class MapChangeListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final ComparisonPanel panel;

  MapChangeListener(ComparisonPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    ILcyGenericMapComponent mapComponent = aEvent.getMapComponent();

    ILcdView view = mapComponent.getMapView();
    if (aEvent.getId() == 1) {
      // Matches items by identity with the component's map view.
      panel.removeItemsMatching(new com.luciad.lucy.addons.comparison.ViewMatchFilter(this, view));

      // Stop listening to the removed view
      ILcdView newView = aEvent.getMapComponent().getMapView();
      if (newView instanceof LayeredView) {
        LayeredView layeredView = (LayeredView) newView;
        layeredView.removeLayeredListener(panel.layerListener);
      }
    } else if (aEvent.getId() == 0) {
      if (view instanceof LayeredView) {
        ((LayeredView) view).addLayeredListener(panel.layerListener);
      }
    }
  }

}
