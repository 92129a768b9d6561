/*
 * Runnable that removes a map's entry from the add-on's drawing settings map; if the key is
 * already gone, HashMap.remove leaves the map unchanged.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.view.gxy.ILcdGXYView;

class RemoveDrawingSettingsTask implements Runnable {
  final ILcdGXYView mapComponent;
  final DrawingMapListener owner;

  RemoveDrawingSettingsTask( DrawingMapListener aOwner, ILcdGXYView aMapComponent ) {
    owner = aOwner;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    owner.addOn.drawingSettings.remove( mapComponent );
  }
}
