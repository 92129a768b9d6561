/*
 * Lets the user drag the outline of a variable geo buffer to rescale its widths, and draws that
 * outline as two polylines. The style target provider built in the constructor recomputes the
 * contour from the current axis and per-point widths each time it is asked. On each event,
 * handleAWTEvent first measures the geodesic distance from the cursor's contour point to the
 * matching axis point. It then lets the base class produce its property change and rewrites each
 * such change as the ratio of the proposed value to that distance. calculateClosestReferencePoint
 * repeats the axis lookup of computeAxisDistance but returns the axis point instead of a distance.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape3D.TLinGeoBufferUtil;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Handle that resizes a variable geo buffer by dragging its outline, changing the property
 * with the name specified in the constructor.
 * </p>
 *
 */
public class LinOutlineResizeHandle extends ALspOutlineResizeHandle {

  /**
   * Shared by every call to getStyleTargetProviders for the outline geometry; it reads the buffer
   * on each request, so it follows later edits.
   */
  private final ALspStyleTargetProvider styleTargetProvider;
  /**
   * Name of the property the edit operations change, returned by getPropertyName.
   */
  private final String propertyName;

  /**
   * aEllipsoid is used both to compute the contour and to build the outline polylines, and the
   * buffer is captured by the provider below.
   */
  public LinOutlineResizeHandle(final ILcdVariableGeoBuffer aGeoBuffer, final ILcdEllipsoid aEllipsoid, String aPropertyName) {
    super(aGeoBuffer);
    propertyName = aPropertyName;
    styleTargetProvider = new ALspStyleTargetProvider() {
      public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aStyleTargetsSFCT) {
        try {
          int point_count = aGeoBuffer.getBaseShape().getPointCount();
          double[] widths = computeWidths(aGeoBuffer);
          ILcd3DEditablePoint[] points = TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(aGeoBuffer.getBaseShape(), widths, aEllipsoid);

          // The contour array is split in two: its first point_count entries form one polyline and
          // the next point_count the other, so for a 3-point axis indices 0 to 2 go left and 3 to
          // 5 go right.
          ILcd3DEditablePoint[] left = new ILcd3DEditablePoint[point_count];
          System.arraycopy(points, 0, left, 0, point_count);

          ILcd3DEditablePoint[] right = new ILcd3DEditablePoint[point_count];
          System.arraycopy(points, point_count, right, 0, point_count);

          TLcdLonLatHeightPolyline leftShape = new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(left, false), aEllipsoid);
          TLcdLonLatHeightPolyline rightShape = new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(right, false), aEllipsoid);
          aStyleTargetsSFCT.add(leftShape);
          aStyleTargetsSFCT.add(rightShape);
        } catch (Exception e) {
          // Ignore failures and keep whatever style targets were added.
        }
      }
    };
  }

  /**
   * Copies the width at each axis point into an array indexed like the axis, so entry i is
   * getWidth(i); an empty axis gives an empty array.
   */
  private static double[] computeWidths(ILcdVariableGeoBuffer aGeoBuffer) {
    int point_count = aGeoBuffer.getBaseShape().getPointCount();
    double[] widths = new double[point_count];
    for (int i = 0; i < point_count; i++) {
      widths[i] = aGeoBuffer.getWidth(i);
    }
    return widths;
  }

  @Override
  protected String getPropertyName() {
    return propertyName;
  }

  private ILcdVariableGeoBuffer getGeometryBuffer() {
    return (ILcdVariableGeoBuffer) getGeometry();
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
    // First, calculate the distance between the axis and the contour
    double originalDistance = computeAxisDistance(aAWTEvent, aEditContext);

    // computeAxisDistance runs before the base class so that the ratio below uses the distance
    // measured for this same event.
    TLspEditHandleResult result = super.handleAWTEvent(aAWTEvent, aEditContext);

    // Next, we need to scale the width of the variable geobuffer by the factor (newWidth / originalDistance).
    List<TLspEditOperation> newOperations = new ArrayList<>();
    for (TLspEditOperation op : result.getEditOperations()) {
      // Only property changes are rewritten; every other operation type passes through unchanged.
      if (op.getType().equals(TLspEditOperationType.PROPERTY_CHANGE)) {
        @SuppressWarnings("unchecked")
        TLspPropertyChangeDescriptor<Double> oldDescriptor = (TLspPropertyChangeDescriptor<Double>) op.getProperties().get(op.getType().getPropertyKey());

        // A property change is dropped, not kept, when no distance was found (NaN) or the base
        // class proposed no value; with an original distance of 200 and a proposed value of 300,
        // the coefficient becomes 1.5.
        if (!Double.isNaN(originalDistance) && oldDescriptor.getNewValue() != null) {
          double newLocalWidth = 1;
          double newCoefficient = oldDescriptor.getNewValue() / originalDistance;
          // The new descriptor keeps the property name and carries 1 and the coefficient as its
          // two values, so the edit expresses a scale factor for the widths.
          TLspPropertyChangeDescriptor<Double> newDescriptor = new TLspPropertyChangeDescriptor<>(oldDescriptor.getPropertyName(), newLocalWidth, newCoefficient);
          // TLinHandleUtil wraps the descriptor into edit operations, reusing the processed event
          // and interaction status of the base result.
          TLspEditHandleResult newResult = TLinHandleUtil.createPropertyEditHandleResult(this, newDescriptor, (AWTEvent) result.getProcessedEvent(), result.getInteractionStatus());
          newOperations.addAll(newResult.getEditOperations());
        }
      } else {
        newOperations.add(op);
      }
    }

    // Create a new result based on the one returned by the super class, using our new edit operations
    return new TLspEditHandleResult(newOperations, result.getProcessedEvent(), result.getInteractionStatus());
  }

  /**
   * Returns the geodesic distance between the contour point found for the cursor and the axis
   * point at the same position along the nearest segment, or NaN when the event has no model point
   * or no axis part is found.
   */
  private double computeAxisDistance(AWTEvent aEvent, TLspEditContext aEditContext) {
    TLspContext context = aEditContext.getObjectContext();
    ILcdPoint point = TLinHandleSupport.calculateModelPoint(aEvent, context);
    if (point == null) {
      return Double.NaN;
    }

    ILcdPointList axis = getGeometryBuffer().getBaseShape();
    TLinGeoBufferUtil.AxisPart part = TLinGeoBufferUtil.getClosestAxisPart(point, axis, context.getModelReference(), new TLinGeoBufferUtil.DistanceUtil());
    if (part == null) {
      return Double.NaN;
    }

    // The cast assumes the object context uses a geodetic model reference; its ellipsoid drives
    // every geodesic calculation below.
    ILcdGeoReference ref = (ILcdGeoReference) context.getModelReference();
    ILcdEllipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();

    // Calculate the contour point and the parameter of the model point on the segment
    ILcd3DEditablePoint contourPoint = point.cloneAs3DEditablePoint();
    // The last valid segment starts at pointCount - 2, so an axis part index on the final point is
    // pulled back: with 4 axis points, an index of 3 becomes 2.
    int maxSegmentIndex = axis.getPointCount() - 2;
    int segmentIndex = Math.min(part.getIndex(), maxSegmentIndex);
    // calculateSegmentParameter writes the contour point into contourPoint and returns the
    // position along the segment, which the next step reuses to place the axis point.
    double axisPartRatio = TLinVariableGeoBufferUtil.calculateSegmentParameter(getGeometryBuffer(), point, segmentIndex, ellipsoid, contourPoint);

    // Calculate the matching point on the axis
    ILcd3DEditablePoint axisPoint = point.cloneAs3DEditablePoint();
    // geodesicPointSFCT places axisPoint at that fraction of the geodesic between the segment's
    // two end points.
    ellipsoid.geodesicPointSFCT(axis.getPoint(segmentIndex), axis.getPoint(segmentIndex + 1), axisPartRatio, axisPoint);

    return ellipsoid.geodesicDistance(contourPoint, axisPoint);
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aProjectedModelPoint, Object aMovedElement, TLspContext aObjectContext) {
    // Same lookup as computeAxisDistance, applied to the already projected point; null means no
    // axis part was found.
    ILcdPointList axis = getGeometryBuffer().getBaseShape();
    TLinGeoBufferUtil.AxisPart part = TLinGeoBufferUtil.getClosestAxisPart(aProjectedModelPoint, axis, aObjectContext.getModelReference(), new TLinGeoBufferUtil.DistanceUtil());
    if (part == null) {
      return null;
    }

    ILcdGeoReference ref = (ILcdGeoReference) aObjectContext.getModelReference();
    ILcdEllipsoid ellipsoid = ref.getGeodeticDatum().getEllipsoid();

    // Calculate the contour point and the parameter of the model point on the segment
    ILcd3DEditablePoint contourPoint = aProjectedModelPoint.cloneAs3DEditablePoint();
    int maxSegmentIndex = axis.getPointCount() - 2;
    int segmentIndex = Math.min(part.getIndex(), maxSegmentIndex);
    double axisPartRatio = TLinVariableGeoBufferUtil.calculateSegmentParameter(getGeometryBuffer(), aProjectedModelPoint, segmentIndex, ellipsoid, contourPoint);

    // Calculate the matching point on the axis
    ILcd3DEditablePoint axisPoint = aProjectedModelPoint.cloneAs3DEditablePoint();
    ellipsoid.geodesicPointSFCT(axis.getPoint(segmentIndex), axis.getPoint(segmentIndex + 1), axisPartRatio, axisPoint);
    // The axis point, not the contour point, is returned as the reference point for the base
    // class.
    return axisPoint;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aGeometryType) {
    // Only the outline geometry gets a provider, and only while the handle has a geometry; every
    // other case gets an empty list.
    if (aGeometryType == TLspHandleGeometryType.OUTLINE && getGeometry() != null) {
      return Collections.<ALspStyleTargetProvider>singletonList(styleTargetProvider);
    } else {
      return Collections.emptyList();
    }
  }
}
