package com.luciad.internal.view.pick;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureParameters;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Defines which measures and quantities can be queried on the given layer and view.
 */
public abstract class MeasureQuery extends com.luciad.util.measure.MeasureProvider {

  private final TLspContext context;
  private static final TLcdISO19103Measure[] EMPTY_MEASURES = new TLcdISO19103Measure[0];
  private final ILcd3DEditablePoint tempPoint = new TLcdXYZPoint();
  private final ILcd3DEditablePoint transformedPoint = new TLcdXYZPoint();
  private final List<TLcdISO19103Measure> measures = new ArrayList<>();
  private final double tolerance;

  public MeasureQuery(ILspView view, ILspInteractivePaintableLayer layer, double tolerance) {
    this.tolerance = tolerance;
    this.context = new TLspContext(layer, view);
  }

  /**
   * Returns the shared empty array when either transformation is unavailable, when a
   * transformation fails, or when no measures were collected; otherwise it returns a fresh array.
   * The measures list and both scratch points are instance fields reused by every call, so
   * concurrent calls on one instance share them.
   */
  public TLcdISO19103Measure[] findMeasures(ILcdPoint viewPoint, ILcdModelReference pointReference, MeasureParameters measureParameters) {
    ILcdModelXYZWorldTransformation w2m = context.getModelXYZWorldTransformation();
    ALspViewXYZWorldTransformation w2v = context.getViewXYZWorldTransformation();
    if (w2m == null || w2v == null) {
      return EMPTY_MEASURES;
    }

    ILspLayer layer = context.getLayer();
    if (layer != null) {
      // The point must be expressed in the layer's model reference. This check is skipped when the
      // layer is no longer available.
      ILcdModelReference lockedModelRef = layer.getModel().getModelReference();
      if (!lockedModelRef.equals(pointReference)) {
        throw new RuntimeException("Point has a different reference than the model reference: " +
                                   pointReference);
      }
    }
    // The reused list still holds the previous call's results until it is cleared here.
    measures.clear();
    try {
      // The point is mapped to world coordinates and then to view coordinates, because the touch
      // query works with a view location and the pixel tolerance.
      w2m.modelPoint2worldSFCT(viewPoint, tempPoint);
      w2v.worldPoint2ViewSFCT(tempPoint, transformedPoint);

      for (TouchHit touch : queryObjects(new ShapeTouchCollector(TLspPaintRepresentationState.REGULAR_BODY, transformedPoint, tolerance))) {
        if (touch instanceof ShapeStyledLayer) {
          ShapeStyledLayer layerObject = (ShapeStyledLayer) touch;
          // tempPoint is overwritten for each hit, so collectMeasures must not keep a reference to
          // it.
          w2m.worldPoint2modelSFCT(layerObject.getShape(), tempPoint);
          collectMeasures(tempPoint, layerObject.getDomainObject(), measures);
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      return EMPTY_MEASURES;
    }
    if (measures.isEmpty()) {
      return EMPTY_MEASURES;
    }
    // The list is copied into a new array, so later calls that clear the list do not change the
    // returned result.
    return measures.toArray(new TLcdISO19103Measure[measures.size()]);
  }

  /**
   * Implements the measure query for this model. This method will be invoked on each object near the interaction point.
   * To make a measure available to the {@link #findMeasures(Point2, ILcdModelReference, MeasureParameters)}
   * method invoker, it has to be added to the given list.
   *
   * @param modelPoint    the point where the measure was triggered, in model coordinates
   * @param domainObject  the object near the interaction point
   * @param measures      the list of measures that are available to the user
   */
  public abstract void collectMeasures(ILcdPoint modelPoint, Object domainObject, List<TLcdISO19103Measure> measures);

  private Collection<TouchHit> queryObjects(ShapeTouchCollector query) {
    if (context.getLayer() != null) {
      // The query is answered by the layer itself. Without a layer there are no hits.
      return ((ILspInteractivePaintableLayer)context.getLayer()).query(query, context);
    }
    return Collections.emptyList();
  }
}
