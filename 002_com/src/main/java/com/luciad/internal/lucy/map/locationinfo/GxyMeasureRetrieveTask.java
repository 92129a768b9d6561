/*
 * Handles one location. It reads the elevation synchronously from the owner's elevation provider,
 * then asks the measure service for measures. The result arrives in a GxyMeasuresCallback that
 * carries the elevation along.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.measure.MeasureRequest;

class GxyMeasureRetrieveTask implements Runnable {

  final GxyLocationInfo owner;
  private final ILcdPoint location;

  GxyMeasureRetrieveTask(GxyLocationInfo aOwner, ILcdPoint aLocation) {
    owner = aOwner;
    location = aLocation;
  }

  @Override
  public void run() {
    double elevation = owner.elevationProvider.getElevation(location);
    // The request is built without setting any option.
    MeasureRequest measureRequest = MeasureRequest.newBuilder().build();

    owner.measureService.retrieveMeasures(location,
                                          owner.getPointReference(),
                                          measureRequest,
                                          new GxyMeasuresCallback(this, elevation));
  }
}
