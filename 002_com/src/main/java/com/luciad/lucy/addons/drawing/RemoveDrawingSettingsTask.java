package com.luciad.lucy.addons.drawing;

import com.luciad.view.gxy.N;

class RemoveDrawingSettingsTask implements Runnable {
  final N mapComponent;
  final DrawingMapListener owner;

  RemoveDrawingSettingsTask( DrawingMapListener aOwner, N aMapComponent ) {
    owner = aOwner;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    // Removing an absent key does nothing, so this is harmless when no entry was recreated.
    owner.addOn.drawingSettings.remove( mapComponent );
  }
}
