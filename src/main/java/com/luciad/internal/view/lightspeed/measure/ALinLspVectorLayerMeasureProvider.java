/*
 * Converts a model point to view coordinates, first through the layer's model-to-world
 * transformation and then through the view's world-to-view transformation. It runs a touch query
 * of the given pixel radius around that point on the layer's regular body. Each touched domain
 * object is handed to the subclass, which adds its measures to one shared list.
 */
package com.luciad.internal.view.lightspeed.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation for a measure provider, to measure some property at a specific point, on a
 * vector layer within an <code>ILspView</code>, as ALinGXYVectorLayerMeasureProvider does for a GXY
 * view. The objects that the layer paints at the point in the view are passed on to the subclass,
 * which retrieves the measures for them.
 */
public abstract class ALinLspVectorLayerMeasureProvider extends ALcdMeasureProvider {

  /**
   * The one empty result returned whenever nothing is found, so no new empty array is made per
   * call.
   */
  private static final TLcdISO19103Measure[] NO_MEASURES = new TLcdISO19103Measure[0];

  private final ILspView view;
  private final ILspInteractivePaintableLayer layer;
  /**
   * The touch radius in pixels, used unchanged in every query.
   */
  private final double sensitivity;

  /**
   * @param aView        The view in which the geometries and points are used.
   * @param aLayer       The layer holding the data.
   * @param aSensitivity The touch radius, in pixels
   */
  public ALinLspVectorLayerMeasureProvider(ILspView aView, ILspInteractivePaintableLayer aLayer, double aSensitivity) {
    view = aView;
    layer = aLayer;
    sensitivity = aSensitivity;
  }

  @Override
  public TLcdISO19103Measure[] retrieveMeasuresAt(ILcdPoint aPoint, ILcdModelReference aPointReference, Parameters aParameters) {
    // The point's reference must be equal to the model reference; any other reference fails with a
    // RuntimeException.
    if (!layer.getModel().getModelReference().equals(aPointReference)) {
      throw new RuntimeException("Point has a different reference than the model reference: " + aPointReference);
    }
    // A new context is built on each call from the layer and the view.
    TLspContext context = new TLspContext(layer, view);
    ILcdModelXYZWorldTransformation m2w = context.getModelXYZWorldTransformation();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    try {
      // A point that cannot be transformed to world coordinates gives no measures instead of an
      // exception.
      m2w.modelPoint2worldSFCT(aPoint, worldPoint);
    } catch (TLcdOutOfBoundsException exception) {
      return NO_MEASURES;
    }
    view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldPoint, viewPoint);
    List<TLcdISO19103Measure> measures = new ArrayList<>();
    // Only objects painted in the regular body state are touched; labels and selected bodies are
    // not queried.
    for (ALspTouchInfo info : layer.query(new TLspPaintedObjectsTouchQuery(TLspPaintRepresentationState.REGULAR_BODY, (ILcdPoint) viewPoint, sensitivity), context)) {
      // The subclass receives the original model point, not the world or view point.
      retrieveMeasuresAt(aPoint, info.getDomainObject(), measures);
    }
    // An empty list returns the shared empty array.
    return measures.isEmpty() ? NO_MEASURES : measures.toArray(new TLcdISO19103Measure[0]);
  }

  /**
   * Retrieves all measures which can be obtained for the given object, at the point specified.
   *
   * @param aPoint         A point, in the reference for this object.
   * @param aObject        An object in this layer under the search point.
   * @param aMeasureHolder The list to which the implementation adds the measures it finds.
   */
  public abstract void retrieveMeasuresAt(ILcdPoint aPoint, Object aObject, List<TLcdISO19103Measure> aMeasureHolder);
}
