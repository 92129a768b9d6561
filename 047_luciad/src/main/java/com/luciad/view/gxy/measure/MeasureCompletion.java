/*
 * Merges per-provider measure arrays into one result via the dispatcher's ResultCollector and
 * hands it to the callback. MeasureDispatcher schedules it once every slot is filled, after
 * replacing null results with empty arrays.
 */
package com.luciad.view.gxy.measure;

import com.luciad.internal.util.measure.ResultCollector;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureSettings;

/**
 * Collects all the measures into one array, and notifies the given callback.
 */
class MeasureCompletion implements Runnable {
  final TLcdISO19103Measure[][] measuresByLayer;
  final ILcdPoint geometry;
  final ILcdModelReference modelReference;
  final MeasureSettings measureOptions;
  final MeasuresCallback callback;
  final MeasureDispatcher owner;

  MeasureCompletion(MeasureDispatcher aOwner,
                    TLcdISO19103Measure[][] aAllMeasures,
                    ILcdPoint aGeometry,
                    ILcdModelReference aGeometryReference,
                    MeasureSettings aMeasureSettings,
                    MeasuresCallback aCallback) {
    owner = aOwner;
    measuresByLayer = aAllMeasures;
    geometry = aGeometry;
    modelReference = aGeometryReference;
    measureOptions = aMeasureSettings;
    callback = aCallback;
  }

  @Override
  public void run() {
    // A fresh collector per run keeps the results of separate queries apart.
    ResultCollector collector = owner.createResultCollector();
    for (TLcdISO19103Measure[] measuresForLayer : measuresByLayer) {
      // Empty arrays are skipped, so providers that found nothing add no entry to the collector.
      if (measuresForLayer.length > 0) {
        collector.collect(geometry, modelReference, measureOptions, measuresForLayer);
      }
    }
    TLcdISO19103Measure[] results = collector.toArray();
    // The merged array is delivered on whatever thread runs this task.
    callback.measuresRetrieved(results);
  }
}
