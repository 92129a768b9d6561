/*
 * Finds the raster values under a point in a Lightspeed layer and turns them into measures.
 * computeMeasures maps the point to world and then view coordinates, asks the layer for touch hits
 * at that view point through queryLayer, and reads one sample per unit band from each raster hit.
 * The layer and the render context are fixed at construction, and every call reuses them.
 */
package com.luciad.view.lightspeed.measure2;

import com.luciad.data.Band;
import com.luciad.data.UnitBand;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ProjectionException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureRequest;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayerState;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Returns the measures of a raster layer for a specified location.
 */

class RasterMeasureProvider extends MeasureProvider {
  // Paint representation state used for the styler lookup and the layer query.
  static final TLspPaintRepresentationState styleKey = TLspPaintRepresentationState.REGULAR_BODY;

  /**
   * One shared empty array, returned both when no band gives a usable value and when a projection
   * fails, so callers get an empty array rather than null.
   */
  public static final TLcdISO19103Measure[] EMPTY_MEASURES = new TLcdISO19103Measure[0];

  private final ILspLayer layer;
  /**
   * Built once from the layer and view, and read on every call for both transformations and the
   * layer query.
   */
  private final TLspContext renderContext;

  public RasterMeasureProvider(ILspLayer aLayer, ILspView aView) {
    layer = aLayer;
    renderContext = new TLspContext(aLayer, aView);
  }

  @Override
  public TLcdISO19103Measure[] computeMeasures(ILcdPoint aLocationInView, ILcdModelReference aLocationReference, MeasureRequest request) {
    // Both transformations are taken from the context on each call, so they reflect the view's
    // current state.
    ILcdModelXYZWorldTransformation modelToWorld = renderContext.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation viewToWorld = renderContext.getViewXYZWorldTransformation();
    // A ProjectionException from either transformation or from the query ends the call with
    // EMPTY_MEASURES.
    try {
      // Compute world coordinates.
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      modelToWorld.transform(aLocationInView, worldPoint);

      // Compute view coordinates.
      TLcdXYZPoint viewPoint = new TLcdXYZPoint();
      // The view coordinates are written into viewPoint, which is then the only location passed to
      // the query.
      viewToWorld.worldPoint2ViewSFCT(worldPoint, viewPoint);

      // Query the layer in view coordinates.
      Collection<TouchHit> result = queryLayer(new ShapeTouchCollector(styleKey, viewPoint, 0.0));

      // Collect measures.
      List<TLcdISO19103Measure> measureList = new ArrayList<>();
      // Only hits that are RasterLayerState contribute; other hit types are skipped silently.
      for (TouchHit rs : result) {
        if (rs instanceof RasterLayerState) {
          RasterLayerState<?> rasterLayerState = (RasterLayerState<?>) rs;
          Raster raster = rasterLayerState.getRaster();
          Collection<Band> bandSemantics = rasterLayerState.getFeatures();

          if (raster != null && bandSemantics != null) {
            // A band count mismatch is not caught here and reaches the caller as an
            // IllegalStateException.
            if (raster.getNumBands() != bandSemantics.size()) {
              throw new IllegalStateException(
                  "Number of bands (" + raster.getNumBands() +
                  ") should be the same as the number of band semantics (" +
                  bandSemantics.size() + ")"
              );
            }

            // The index grows for every band, unit or not, so it keeps matching raster band
            // positions; with bands [Band, UnitBand], the unit band reads raster band 1.
            int indexBand = 0;
            for (Band bandSemantic : bandSemantics) {
              if (bandSemantic instanceof UnitBand) {
                UnitBand unitBandSemantics = (UnitBand) bandSemantic;
                // Only the first pixel of the hit raster, at its minimum x and y, is read.
                double pixelValue = raster.getSampleDouble(raster.getMinX(), raster.getMinY(), indexBand);
                Number noDataValue = unitBandSemantics.getNoDataValue();

                // With no no-data value, only NaN is dropped; with no-data -9999, a sample of
                // -9999 is dropped as well.
                if (!Double.isNaN(pixelValue) && (noDataValue == null || pixelValue != noDataValue.doubleValue())) {
                  TLcdISO19103Measure measure = new TLcdISO19103Measure(pixelValue, unitBandSemantics.getUnit());
                  measureList.add(measure);
                }
              }
              indexBand++;
            }
          }
        }
      }
      return measureList.size() == 0 ? EMPTY_MEASURES : measureList.toArray(new TLcdISO19103Measure[measureList.size()]);
    } catch (ProjectionException e) {
      return EMPTY_MEASURES;
    }
  }

  private Collection<TouchHit> queryLayer(ShapeTouchCollector collector) {
    if (layer instanceof CachedRasterLayer) {
      // CachedRasterLayer is tested first, so a layer of both types is queried through this
      // branch.
      return ((CachedRasterLayer) layer).query(collector, renderContext);
    } else if (layer instanceof ILspInteractivePaintableLayer) {
      return ((ILspInteractivePaintableLayer) layer).query(collector, renderContext);
    }
    throw new IllegalArgumentException("Unsupported layer: " + layer);
  }
}
