package com.luciad.view.gxy.measure;

import com.luciad.internal.util.cache2.ScaleUtil;
import com.luciad.internal.util.measure.ProviderEntry;
import com.luciad.internal.util.measure.ViewMeasureProvider;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureSettings;
import com.luciad.view.ILcdLayered;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.PaintableLayer;

import java.util.List;

/**
 * Dispatches measure calls from an {@link GxyMeasureProvider} to the layers of the {@link GXYView} and collects the results.
 */
class MeasureDispatcher extends ViewMeasureProvider {

  /**
   * Guards the per-provider result slots, which can be filled from the calling thread, paint
   * threads or the view's queue.
   */
  private final Object _lock = new Object();
  private final ILcdGXYView _view;
  final GxyMeasureProvider owner;

  protected MeasureDispatcher(GxyMeasureProvider aOwner,
                              ILcdGXYView aView,
                              Iterable aModelFactories,
                              Iterable aLayerFactories) {
    super(aView, aModelFactories, aLayerFactories);
    owner = aOwner;
    _view = aView;
  }

  protected double computeSampleDensity(ILcdPoint aGeometry, ILcdModelReference aGeometryReference, ILcdGXYView aView) {
    double scale = ScaleUtil.inverseSquare(1. / aView.getScale());

    // Both references are cast to GeodeticModelReference, so other reference types throw
    // ClassCastException. A failed conversion yields NaN instead.
    try {
      return ScaleUtil.computeScaleForTransformedPoint(
          scale,
          (GeodeticModelReference) aView.getReference(),
          (GeodeticModelReference) aGeometryReference,
          aGeometry);
    } catch (TLcdOutOfBoundsException e) {
      return Double.NaN;
    }
  }

  /**
   * Fills the result array with the measure objects queried from the available providers.
   * The callback is only called once all results are in.
   *
   * @param aGeometry          Geometry used to compute measurements.
   * @param aGeometryReference Geometry reference.
   * @param aMeasureSettings   Measure settings.
   * @param aIsDoubleBuffered  whether the view on which this is run is double-buffered
   * @param aCallback          The callback to call when done.
   */
  public void measure(ILcdPoint aGeometry,
                      ILcdModelReference aGeometryReference,
                      MeasureSettings aMeasureSettings,
                      boolean aIsDoubleBuffered,
                      MeasuresCallback aCallback) {

    // When no sample density applies, the callback gets an empty array at once and no provider is
    // asked.
    if (applySampleDensity(aMeasureSettings, aGeometry, aGeometryReference) == null) {
      aCallback.measuresRetrieved(new TLcdISO19103Measure[0]);
      return;
    }

    List<ProviderEntry> entries = getProviders();
    // With no providers the loop would fill no slot, so the completion would never run and the
    // callback would never be called.
    if (entries.size() == 0) {
      aCallback.measuresRetrieved(new TLcdISO19103Measure[0]);
      return;
    }

    // There is one slot per provider. A null slot means that provider has not finished, and
    // completion fires only when no slot is null.
    final TLcdISO19103Measure[][] allMeasures = new TLcdISO19103Measure[entries.size()][];

    for (int i = 0; i < entries.size(); i++) {
      final ProviderEntry entry = entries.get(i);
      MeasureProvider p = entry.getProvider();
      // Each task keeps its own index, so it writes only its own slot.
      int index = i;
      if (entry.getLayer() == null) {
        //run on the calling thread
        measureLayer(p, aGeometry, aGeometryReference, aMeasureSettings, allMeasures, index, aCallback);
      } else if (entry.getLayer() instanceof PaintableLayer) {
        //run inside PaintableLayer
        PaintableLayer layer = (PaintableLayer) entry.getLayer();
        PaintableMeasureTask task = new PaintableMeasureTask(
            this, p, aGeometry, aGeometryReference, aMeasureSettings, allMeasures, index, aCallback);
        // When double buffered, the task is queued and this returns without waiting. Otherwise
        // paint3 runs it and blocks.
        if (aIsDoubleBuffered) {
          layer.addPaintRequest(task);
        } else {
          //not double buffered: run the task and wait for it
          try {
            layer.paint3(task);
          } catch (InterruptedException ignored) {
            // The interrupt status is restored so that callers can still observe it.
            Thread.currentThread().interrupt();
          }
        }
      } else {
        //any other layer, run through the view
        DialogDelegate ddtask = new DialogDelegate(this, p, aGeometry, aGeometryReference, aMeasureSettings,
                                                   allMeasures, index, aCallback);
        // Same split as for painting layers: queue when double buffered, otherwise run and wait.
        if (aIsDoubleBuffered) {
          TLinThreadInvocationUtil.invokeNowOrLaterInPaintThread(_view, ddtask);
        } else {
          TLinThreadInvocationUtil.invokeAndWaitInPaintThread(_view, ddtask);
        }
      }
    }
  }

  /**
   * Measures with the given provider directly on the calling thread and handles the result.
   */
  private void measureLayer(MeasureProvider aProvider,
                            ILcdPoint aGeometry,
                            ILcdModelReference aGeometryReference,
                            MeasureSettings aMeasureSettings,
                            final TLcdISO19103Measure[][] aAllMeasures,
                            int i,
                            MeasuresCallback aCallback) {
    //measure and handle result
    TLcdISO19103Measure[] computedMeasures = null;
    // The finally clause fills the slot even when the provider throws, using an empty array
    // because computedMeasures is still null. The other slots can still complete, and the
    // exception then propagates.
    try {
      computedMeasures = aProvider.measure(aGeometry, aGeometryReference, aMeasureSettings);
    } finally {
      onLayerMeasured(aGeometry, aGeometryReference, aMeasureSettings, aAllMeasures, i, aCallback, computedMeasures);
    }
  }

  /**
   * Handle the measured results.
   * If all layers have finished, the results are collected and returned.
   */
  private void onLayerMeasured(ILcdPoint aGeometry,
                               ILcdModelReference aGeometryReference,
                               MeasureSettings aMeasureSettings,
                               final TLcdISO19103Measure[][] aAllMeasures,
                               int i,
                               MeasuresCallback aCallback,
                               TLcdISO19103Measure[] aComputedMeasures) {
    //synchronize to make sure all of the allMeasures fields are visible by the last thread
    synchronized (_lock) {
      // Null is replaced so that a null slot only ever means "not done yet".
      aAllMeasures[i] = aComputedMeasures != null ? aComputedMeasures : new TLcdISO19103Measure[0]; // prevent null
      //are all array entries filled?
      boolean done = true;
      // Every slot is rescanned on each arrival, which costs one pass over all providers per
      // result.
      for (TLcdISO19103Measure[] aMeasure1 : aAllMeasures) {
        if (aMeasure1 == null) {
          done = false;
        }
      }

      //let the last filling thread notify the caller
      if (done) {
        // Slots are filled and checked under the lock, and each slot is filled once. So only the
        // call that fills the last slot sees done, and the completion is scheduled exactly once
        // per query.
        TLinThreadInvocationUtil.invokeNowOrLaterInPaintThread(_view, new MeasureCompletion(this, aAllMeasures, aGeometry, aGeometryReference, aMeasureSettings, aCallback));
      }
    }
  }

  @Override
  protected double computeSampleDensity(ILcdPoint aGeometry, ILcdModelReference aGeometryReference, ILcdLayered aView) {
    // The view handed to this dispatcher is a GXYView, so this overload can delegate after the
    // cast.
    return computeSampleDensity(aGeometry, aGeometryReference, (ILcdGXYView) aView);
  }

}
