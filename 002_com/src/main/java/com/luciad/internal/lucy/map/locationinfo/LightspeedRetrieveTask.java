/*
 * Retrieves all measures for one location synchronously. It takes the elevation from an elevation
 * measure if there is one, otherwise from the view's terrain. It then hands the elevation and the
 * remaining measures to the scheduler.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureRequest;

import java.util.ArrayList;
import java.util.Arrays;

class LightspeedRetrieveTask implements Runnable {
  final LightspeedLocationInfo owner;
  private final ILcdPoint location;
  private final com.luciad.reference.ILcdGeoReference reference;

  LightspeedRetrieveTask(LightspeedLocationInfo aOwner, ILcdPoint aLocation, com.luciad.reference.ILcdGeoReference aPointReference) {
    owner = aOwner;
    location = aLocation;
    reference = aPointReference;
  }

  @Override
  public void run() {

    // The view's services are dereferenced in the terrain fallback below. Without them the task
    // returns, and nothing is shown for this point.
    if (owner.view2.getServices() == null) {
      return;
    }

    double elevation = Double.NaN;
    MeasureRequest measureRequest = MeasureRequest.newBuilder().build();
    TLcdISO19103Measure[] measures = owner.measureService2.retrieveMeasures(location, owner.getPointReference(), measureRequest);

    TLcdISO19103Measure elevationMeasure = LightspeedLocationInfo.findElevationMeasure(measures);
    if (elevationMeasure != null) {
      elevation = elevationMeasure.getValue();
      // The elevation measure is removed from the list so it appears only in the elevation text
      // and not again among the measure lines. remove takes out the first equal element.
      ArrayList<TLcdISO19103Measure> otherMeasures = new ArrayList<TLcdISO19103Measure>(Arrays.asList(measures));
      otherMeasures.remove(elevationMeasure);
      measures = otherMeasures.toArray(new TLcdISO19103Measure[otherMeasures.size()]);
    }

    // fall back to the elevation of the view's terrain when no elevation measure was found
    if (Double.isNaN(elevation)) {
      // A new provider is created on each run for the point reference. If it also yields NaN, the
      // elevation text becomes empty.
      elevation = owner.view2.getServices().getElevationProviderFactory()
                             .createElevationProvider(reference, true).getElevation(location);
    }

    owner.getUpdater().showMeasures(elevation, measures);
  }
}
