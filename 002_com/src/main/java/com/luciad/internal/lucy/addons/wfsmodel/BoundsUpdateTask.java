package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.internal.lucy.addons.settings.BoundsFollower;
import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.ogc.wfs.client.WfsModel;
import com.luciad.util.ILcdFunction;

/**
 * Attaches a BoundsFollower for the model to the map component. The cast needs a MapComponent2,
 * which buildModel checks before scheduling this task.
 */
class BoundsUpdateTask implements Runnable {

  final WfsModel model;
  final MapComponent mapComponent;

  BoundsUpdateTask(WfsModel aModel, MapComponent aMapComponent) {
    model = aModel;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    ILcdFunction applier = new BoundsApplier(model);
    new BoundsFollower(applier, (MapComponent2)mapComponent);
  }
}
