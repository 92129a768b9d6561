package com.luciad.view.lightspeed.measure;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;

import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Measure provider for {@link com.luciad.view.lightspeed.layer.raster.TLspRasterLayer}s and
 * {@link com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer}s.
 * This implementation creates measures from the {@link java.awt.image.Raster} data found in the layer's touch information.
 */
class RasterLayerMeasureProvider extends ALcdMeasureProvider {

  // The paint representation state used for the styler lookup and the touch queries.
  static final TLspPaintRepresentationState paintState = TLspPaintRepresentationState.REGULAR_BODY;

  /**
   * This empty array is shared and returned whenever no measures are found, so callers must never
   * write into it.
   */
  public static final TLcdISO19103Measure[] noMeasures = new TLcdISO19103Measure[0];

  private final ILspLayer layer;
  private final TLspContext context;


  public RasterLayerMeasureProvider(ILspLayer aLayer, ILspView aView) {
    layer = aLayer;
    // The context ties the layer to the view; the transformations are read from it again on every
    // call, so they follow view changes.
    context = new TLspContext(aLayer, aView);
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    ILcdModelXYZWorldTransformation m2w = context.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation v2w = context.getViewXYZWorldTransformation();
    TLcdISO19103Measure[] measures = noMeasures;
    try {
      // Determine the world 3D coordinates
      // Next, transform to view coordinates so that we have pixel accuracy.
      ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
      // Both this transformation and the next one can throw TLcdOutOfBoundsException, for example
      // when the point falls outside the world or the view; the result is then noMeasures.
      m2w.modelPoint2worldSFCT(aPoint, worldPoint);

      final ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
      v2w.worldPoint2ViewSFCT(worldPoint, viewPoint);

      // Query the layer for touch information at the view point.
      Collection<ALspTouchInfo> results = queryTouchInfos(new TLspPaintedObjectsTouchQuery(paintState, viewPoint, 0.0));

      // Create measures based on the results:
      List<TLcdISO19103Measure> measures1 = new ArrayList<TLcdISO19103Measure>();
      // Results of other touch-info types are skipped; only raster touch infos can produce
      // measures.
      for (ALspTouchInfo result : results) {
        // Look for raster data.
        if (result instanceof TLspRasterWorldTouchInfo) {
          TLspRasterWorldTouchInfo rasterInfo = (TLspRasterWorldTouchInfo) result;
          Raster rasterData = rasterInfo.getRasterData();
          Collection<ALcdBandSemantics> bandSemanticsList = rasterInfo.getBandSemantics();
          if (rasterData != null && bandSemanticsList != null) {
            // We should have a band semantics object for every band.
            if (rasterData.getNumBands() != bandSemanticsList.size()) {
              throw new IllegalStateException("Number of bands (" + rasterData.getNumBands() + ") should be the same as the number of band semantics (" + bandSemanticsList.size() + ")");
            }
            int band = 0;
            for (ALcdBandSemantics bandSemantics : bandSemanticsList) {
              if (bandSemantics instanceof ALcdBandMeasurementSemantics) {
                // Here we create measures based on the raster data.
                ALcdBandMeasurementSemantics measurementSemantics = (ALcdBandMeasurementSemantics) bandSemantics;
                // Only the first sample of the raster is read, at its minimum x and y, which is
                // taken as the value at the touched pixel.
                double value = rasterData.getSampleDouble(rasterData.getMinX(), rasterData.getMinY(), band);

                // NaN samples are skipped, so a band without data adds no measure and the result
                // may hold fewer measures than there are measurement bands.
                if (!Double.isNaN(value)) {
                  TLcdISO19103Measure measure = new TLcdISO19103Measure(value, measurementSemantics.getUnitOfMeasure());
                  measures1.add(measure);
                }
              }
              // The band index advances for every semantics entry, including non-measurement ones,
              // so that it stays aligned with the raster band order.
              band++;
            }
          }
        }
      }
      // An empty list yields the shared empty array instead of a new one.
      measures = measures1.size() == 0 ? noMeasures : measures1.toArray(new TLcdISO19103Measure[measures1.size()]);
    } catch (TLcdOutOfBoundsException e) {
      // measures is already set to noMeasures
    }

    return measures;
  }

  /**
   * The same query works for both layer types, but each type declares its own query method, so a
   * cast is needed for each.
   */
  private Collection<ALspTouchInfo> queryTouchInfos(TLspPaintedObjectsTouchQuery aQuery) {
    // Only raster layers and interactive paintable layers can be queried.
    if (layer instanceof TLspRasterLayer) {
      TLspRasterLayer layer = (TLspRasterLayer) this.layer;
      return layer.query(aQuery, context);
    } else if (layer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) this.layer;
      return layer.query(aQuery, context);
    } else {
      // This cannot happen for providers built by the factory, which only accepts these two layer
      // types.
      throw new IllegalArgumentException("Unsupported layer: " + layer);
    }
  }
}
