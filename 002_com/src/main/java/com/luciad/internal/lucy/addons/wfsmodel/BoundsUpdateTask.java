package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.internal.lucy.addons.settings.BoundsFollower;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.ogc.wfs.client.WfsModel;
import com.luciad.util.ILcdFunction;

/**
 * Attaches a BoundsFollower for the model to the map component. The cast needs a ILcyMapComponent,
 * which buildModel checks before scheduling this task.
 */
class BoundsUpdateTask implements Runnable {

  final WfsModel model;
  final ILcyGenericMapComponent mapComponent;

  BoundsUpdateTask(WfsModel aModel, ILcyGenericMapComponent aMapComponent) {
    model = aModel;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    ILcdFunction applier = new BoundsApplier(model);
    new BoundsFollower(applier, (ILcyMapComponent)mapComponent);
  }
}
