package com.luciad.internal.lucy.addons.wcs.codec;

import com.luciad.internal.lucy.addons.settings.BoundsFollower;
import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.ogc.wcs.client.WCSModel;

/**
 * Makes a model follow the AOI bounds. configureModel creates this task only for
 * FOLLOW_AOI_BOUNDS, after checking that the component is a MapComponent2.
 */
class AoiFollowTask implements Runnable {

  final WCSModel model;
  final MapComponent mapComponent;

  AoiFollowTask( WCSModel aModel, MapComponent aMapComponent ) {
    model = aModel;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    // The follower is not stored by this task.
    new BoundsFollower( new WcsModelBoundsUpdater( model ), ( ( MapComponent2 ) mapComponent ) );
  }
}
