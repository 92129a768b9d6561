/*
 * Removes a view's drawing settings from the add-on's map when run. DrawingMapManagerListener
 * queues it on the EDT after having already removed them once.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.LightspeedView;

class MapRemovalTask implements Runnable {
  final LightspeedView mapView;
  final DrawingMapManagerListener listener;

  MapRemovalTask( DrawingMapManagerListener aListener, LightspeedView aMapView ) {
    listener = aListener;
    mapView = aMapView;
  }

  @Override
  public void run() {
    listener.addOn.settingsByMap.remove( mapView );
  }
}
