/*
 * Receives path-builder callbacks and records them into its ProcedureShape: every callback object
 * goes into the element list, while non-decoration geometry also grows the bounds and the
 * polyline. Arcs are gathered between startAngleArc and endAngleArc and stored as one element when
 * the arc ends.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

class ProcedureShapeBuilder implements ProcedureListener {

  /**
   * Leg counter written into pointIndices; startProcedure sets it to -1 and each startLeg adds
   * one.
   */
  private int pointIndex;

  final ProcedureShape procedureShape;

  ProcedureShapeBuilder(ProcedureShape inProcedureShape) {
    procedureShape = inProcedureShape;
  }

  private void extendBounds(ILcdPoint inPoint) {
    if (procedureShape.bounds == null) {
      // The first point seeds bounds of zero size at that point.
      procedureShape.bounds = new TLcdXYZBounds(inPoint, 0, 0, 0);
    } else {
      procedureShape.bounds.u(inPoint);
    }
  }

  @Override
  public void addPoint(ILcdPoint inPoint, SegmentType pointType) {
    PointSegment segment = new PointSegment(pointType);
    segment.addPoint(inPoint);
    procedureShape.elements.add(segment);
    if (pointType != SegmentType.DECORATION) {
      extendBounds(inPoint);
      // Only the first point of the whole path enters the polyline; later single points affect the
      // bounds alone.
      if (procedureShape.points.isEmpty()) {
        procedureShape.points.add(inPoint.cloneAs3DEditablePoint());
        procedureShape.pointIndices.add(pointIndex);
      }
    }
  }

  @Override
  public void addSegment(ILcdPoint inStartPoint, ILcdPoint inEndPoint, SegmentType pointType) {
    PointSegment segment = new PointSegment(pointType);
    segment.addPoint(inStartPoint);
    segment.addPoint(inEndPoint);
    procedureShape.elements.add(segment);
    if (pointType != SegmentType.DECORATION) {
      extendBounds(inStartPoint);
      extendBounds(inEndPoint);

      // The start point is added only for the very first segment and the end point always, so
      // chained segments A-B then B-C give the points A, B, C.
      if (procedureShape.points.isEmpty()) {
        procedureShape.points.add(inStartPoint.cloneAs3DEditablePoint());
        procedureShape.pointIndices.add(pointIndex);
      }
      procedureShape.points.add(inEndPoint.cloneAs3DEditablePoint());
      procedureShape.pointIndices.add(pointIndex);
    }
  }

  private ArcSegment currentArc;

  @Override
  public void startAngleArc(ILcdPoint inPoint, double inRadius, double inStartAngle, double inEndAngle, double inAngularStep, double inOffset, SegmentType inCode) {
    currentArc = new ArcSegment(procedureShape, inPoint, inRadius, inStartAngle, inEndAngle, inAngularStep, inOffset, inCode);
  }

  @Override
  public void addAngleArcSegment(ILcdPoint inStartPoint, ILcdPoint inEndPoint, int inSubIndex, int inSequenceLength, SegmentType inCode) {
    // Needs startAngleArc first; decoration pairs are still kept in the arc, though they skip the
    // bounds and the polyline.
    currentArc.addPoint(inStartPoint);
    currentArc.addPoint(inEndPoint);
    if (inCode != SegmentType.DECORATION) {
      extendBounds(inStartPoint);
      extendBounds(inEndPoint);
      if (procedureShape.points.isEmpty()) {
        procedureShape.points.add(inStartPoint.cloneAs3DEditablePoint());
        procedureShape.pointIndices.add(pointIndex);
      }
      procedureShape.points.add(inEndPoint.cloneAs3DEditablePoint());
      procedureShape.pointIndices.add(pointIndex);
    }
  }

  @Override
  public void endAngleArc() {
    // The arc joins the element list only here, after all its pairs.
    procedureShape.elements.add(currentArc);
  }

  @Override
  public void startLeg(ProcedureLeg inOutLeg) {
    procedureShape.elements.add(inOutLeg);
    pointIndex++;
  }

  @Override
  public void startProcedure(Procedure inProcedure) {
    procedureShape.elements.add(inProcedure);
    pointIndex = -1;
  }

  @Override
  public void endProcedure() {
  }

}
