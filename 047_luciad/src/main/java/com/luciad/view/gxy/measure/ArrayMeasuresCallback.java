/*
 * Callback that stores the delivered measures in slot 0 of a caller-supplied one-element array, so
 * a synchronous caller can read them afterwards.
 */
package com.luciad.view.gxy.measure;

import com.luciad.util.iso19103.TLcdISO19103Measure;

class ArrayMeasuresCallback extends MeasuresCallback {
  final TLcdISO19103Measure[][] results;
  final GxyMeasureProvider owner;

  ArrayMeasuresCallback(GxyMeasureProvider aOwner, TLcdISO19103Measure[][] aResults) {
    owner = aOwner;
    results = aResults;
  }

  @Override
  public void measuresRetrieved(TLcdISO19103Measure[] aMeasures) {
    results[0] = aMeasures;
  }
}
