/*
 * Runnable posted by OverviewMapManagerListener through SwingUtilities.invokeLater after a map is
 * added; it asks the overview manager to recentre on that event's map component.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;

class OverviewMapComponentNotifier implements Runnable {

  final TLcyGenericMapManagerEvent mapComponent;
  final OverviewMapManagerListener listener;

  OverviewMapComponentNotifier(OverviewMapManagerListener listener, TLcyGenericMapManagerEvent mapComponent) {
    this.listener = listener;
    this.mapComponent = mapComponent;
  }

  public void run() {
    listener.overviewComponent.recentreWhenReady(mapComponent.getMapComponent());
  }
}
