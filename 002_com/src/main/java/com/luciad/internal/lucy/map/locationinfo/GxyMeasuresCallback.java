/*
 * Receives measures from the GXY measure service and passes them to the overlay's scheduler,
 * together with the elevation read before the request. The scheduler shows them on the event
 * thread.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.gxy.measure.GxyMeasureCallback;

class GxyMeasuresCallback extends GxyMeasureCallback {

  final GxyMeasureRetrieveTask owner;
  final double elevation;

  GxyMeasuresCallback(GxyMeasureRetrieveTask aOwner, double aElevation) {
    owner = aOwner;
    elevation = aElevation;
  }

  @Override
  public void measuresRetrieved(TLcdISO19103Measure[] aMeasures) {
    owner.owner.getUpdater().showMeasures(elevation, aMeasures);
  }
}
