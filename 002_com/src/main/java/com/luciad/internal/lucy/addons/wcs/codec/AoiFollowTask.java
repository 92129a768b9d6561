package com.luciad.internal.lucy.addons.wcs.codec;

import com.luciad.internal.lucy.addons.settings.BoundsFollower;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.ogc.wcs.client.WCSModel;

/**
 * Makes a model follow the AOI bounds. configureModel creates this task only for
 * FOLLOW_AOI_BOUNDS, after checking that the component is a ILcyMapComponent.
 */
class AoiFollowTask implements Runnable {

  final WCSModel model;
  final ILcyGenericMapComponent mapComponent;

  AoiFollowTask( WCSModel aModel, ILcyGenericMapComponent aMapComponent ) {
    model = aModel;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    // The follower is not stored by this task.
    new BoundsFollower( new WcsModelBoundsUpdater( model ), ( ( ILcyMapComponent ) mapComponent ) );
  }
}
