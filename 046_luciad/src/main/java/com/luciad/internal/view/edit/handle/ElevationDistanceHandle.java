/*
 * Implements a drag handle on the outline of a variable-radius polyline that rescales the property
 * changes produced by the base rotate interaction. For each event, computeDistanceRatio finds the
 * segment closest to the pointer and measures the geodesic distance between the pointer's
 * projection onto that segment and the point on the centerline at the same fraction.
 * handleEventImpl lets the superclass process the event, then replaces each property change with
 * one whose new value is divided by that distance. calculateClosestReferencePoint repeats the
 * segment search to hand the superclass a centerline point. A style target provider built at
 * construction draws the highlighted outline.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.util.SegmentFinder;
import com.luciad.internal.shape.util.SegmentGeometry;
import com.luciad.internal.shape.util.SegmentMatch;
import com.luciad.internal.shape.util.SegmentSearchOptions;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.VariableRadiusPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.PropertyChange;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

/**
 * Edit handle on the outline of the shape. A property change produced while dragging is divided by the
 * distance between the snapped point and the corresponding point on the segment of the shape.
 */
public class ElevationDistanceHandle extends com.luciad.view.lightspeed.edit.handle.AbstractRotateInteraction {

  /**
   * Built once in the constructor and returned only for the highlighted line type.
   */
  private final ALspStyleTargetProvider targetProvider;
  private final String propertyName;

  /**
   * Creates a new ElevationDistanceHandle.
   *
   * @param aGeometry        The edited geometry
   * @param aEllipsoid       The ellipsoid on which the highlighted outline is drawn.
   * @param aPropertyName    The property name of the edited property.
   */
  public ElevationDistanceHandle(VariableRadiusPolyline aGeometry, ILcdEllipsoid aEllipsoid, String aPropertyName) {
    super(aGeometry);
    this.propertyName = aPropertyName;
    targetProvider = new SplitStyleTargets(this, aGeometry, aEllipsoid);
  }

  /**
   * Reads one radius per point, in point-list order; a polyline with no points gives an empty
   * array.
   */
  static double[] getRadii(VariableRadiusPolyline shape) {
    int pointCount = shape.getPointList().getPointCount();
    double[] radii = new double[pointCount];

    for (int i = 0; i < pointCount; i++) {
      radii[i] = shape.getRadius(i);
    }
    return radii;
  }

  @Override
  protected String getPropertyName() {
    return propertyName;
  }

  private VariableRadiusPolyline getShape() {
    return (VariableRadiusPolyline) getGeometry();
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    return (AwtEditHandleResult) handleEventImpl(new AwtEventWrapper(aEvent), aEditContext);
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    return (FxEditHandleResult) handleEventImpl(new FxEventWrapper(aEvent), aEditContext);
  }

  /**
   * The ratio is computed from the raw event before the superclass sees it. Operations that are
   * not property changes are kept unchanged. A property change is dropped when the ratio is NaN or
   * its new value is null. Otherwise it is replaced by a change from 1 to newValue / distance,
   * dispatched to this handle with the superclass result's event and request; for example, a new
   * value of 50 at a distance of 200 gives 0.25. The collected operations are wrapped with an
   * event wrapper of the same kind as the incoming event.
   */
  public EditHandleResult handleEventImpl(EventWrapper aEvent, TLspEditContext aEditContext) {
    double ratio = computeDistanceRatio(aEvent, aEditContext);
    EditHandleResult result = EventWrapper.mapEvent(aEvent,
                                                    event -> super.handleAWTEvent((AWTEvent) event, aEditContext),
                                                    event -> super.handleFXEvent((Event) event, aEditContext));

    List<TLspEditOperation> newList = new ArrayList<>();
    for (TLspEditOperation handle : (Collection<TLspEditOperation>) result.getHandles()) {
      if (handle.getType().equals(TLspEditOperationType.PROPERTY_CHANGE)) {
        // The change is looked up in the operation's properties under its type's property key.
        PropertyChange<Double> change = (PropertyChange) handle.getProperties().get(handle.getType().getPropertyKey());
        if (!Double.isNaN(ratio) && change.getNewValue() != null) {
          double currentError = 1d;
          double error = change.getNewValue() / ratio;
          PropertyChange<Double> newChange = new PropertyChange<>(change.getPropertyName(), currentError, error);
          EditHandleResult r = EventWrapper.mapEvent(aEvent, event -> EventDispatch.dispatchAwtToTargetG(this, newChange, (AWTEvent) result.getEvent(), result.getRequest()),
                                                     event -> EventDispatch.dispatchFxToTargetG(this, newChange, (Event) result.getEvent(), result.getRequest()));
          newList.addAll(r.getHandles());
        }
      } else {
        newList.add(handle);
      }
    }
    return EventDispatch.wrapCollection(newList,
                                        EventWrapper.mapEvent(aEvent,
                                                              event -> new AwtEventWrapper((AWTEvent) result.getEvent()),
                                                              event -> new FxEventWrapper((Event) result.getEvent())),
                                        result.getRequest());
  }

  /**
   * Returns NaN when the event has no model point or no closest segment is found; the caller then
   * drops every property change for this event.
   */
  private double computeDistanceRatio(EventWrapper aEvent, TLspEditContext aEditContext) {
    final TLspContext layerViewRef = aEditContext.getObjectContext();
    ILcdPoint newSnapPoint = EventWrapper.mapEvent(
        aEvent,
        event -> PickGeometry.eventToModelPoint((AWTEvent) event, layerViewRef),
        event -> FxEventCoords.fxEventToModelPoint((Event) event, layerViewRef));
    if (newSnapPoint == null) {
      return Double.NaN;
    }
    ILcdPointList points = getShape().getPointList();
    SegmentMatch result2 = SegmentFinder.findClosestSegment(newSnapPoint, points, layerViewRef.getModelReference(), new SegmentSearchOptions());

    if (result2 == null) {
      return Double.NaN;
    }
    // The model reference is cast to a geo reference, and its datum's ellipsoid is used for all
    // the geodesic steps that follow.
    Ellipsoid ellipsoid = ((ILcdGeoReference) layerViewRef.getModelReference()).getGeodeticDatum().getEllipsoid();
    Movable3D snapPoint = newSnapPoint.cloneAs3DEditablePoint();

    // Capping the match index at pointCount - 2 keeps snapIndex + 1 a valid point: with 4 points,
    // a match index of 3 becomes 2, which selects the segment from point 2 to point 3.
    int maxPointIndex = points.getPointCount() - 2;
    int snapIndex = Math.min(result2.getIndex(), maxPointIndex);
    // snapPoint receives the pointer's projection onto the segment, and the returned factor places
    // that projection along the segment.
    double snapFactor = SegmentGeometry.projectOntoSegment(getShape(), newSnapPoint, snapIndex, ellipsoid, snapPoint);

    ILcd3DEditablePoint neutralRadiusPoint = newSnapPoint.cloneAs3DEditablePoint();
    // Interpolating between the segment's two ends at the same factor gives the matching point on
    // the centerline, written into neutralRadiusPoint.
    ellipsoid.interpolate(points.getPoint(snapIndex),
                          points.getPoint(snapIndex + 1), snapFactor, neutralRadiusPoint);

    return ellipsoid.geodesicDistance(snapPoint, neutralRadiusPoint);
  }

  /**
   * Uses the same search, clamping and projection as computeDistanceRatio, but returns the
   * centerline point itself instead of a distance; returns null when no segment matches.
   */
  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aViewCoordinate, Object aGeometry, com.luciad.view.lightspeed.TLspContext aLayerViewRef) {
    ILcdPointList points = getShape().getPointList();
    SegmentMatch result2 = SegmentFinder.findClosestSegment(aViewCoordinate, points, aLayerViewRef.getModelReference(), new SegmentSearchOptions());

    if (result2 == null) {
      return null;
    }
    Ellipsoid ellipsoid = ((ILcdGeoReference) aLayerViewRef.getModelReference()).getGeodeticDatum().getEllipsoid();
    Movable3D snapPoint = aViewCoordinate.cloneAs3DEditablePoint();

    int maxPointIndex = points.getPointCount() - 2;
    int snapIndex = Math.min(result2.getIndex(), maxPointIndex);
    double snapFactor = SegmentGeometry.projectOntoSegment(getShape(), aViewCoordinate, snapIndex, ellipsoid, snapPoint);

    ILcd3DEditablePoint neutralRadiusPoint = aViewCoordinate.cloneAs3DEditablePoint();
    ellipsoid.interpolate(points.getPoint(snapIndex),
                          points.getPoint(snapIndex + 1), snapFactor, neutralRadiusPoint);
    return neutralRadiusPoint;
  }

  /**
   * Contributes styling only for the highlighted line, and only while a geometry is set.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    if (aLineType == EditLineType.HIGHLIGHTED_LINE && getGeometry() != null) {
      return Collections.singletonList(targetProvider);
    }
    return Collections.emptyList();
  }
}
