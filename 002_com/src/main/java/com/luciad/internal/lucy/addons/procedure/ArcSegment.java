/*
 * Holds one arc of a procedure path: its centre, radius, start and end angles, angular step and
 * offset, plus the point pairs it inherits from PointSegment. ProcedureShapeBuilder creates it in
 * startAngleArc and fills it pair by pair, and ProcedureShape.accept later replays these values to
 * a listener.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * A segment that follows the main property of an arc, the constancy of
 * the curvature.
 */
class ArcSegment extends PointSegment {
  private final ILcdPoint center;
  private final double radius;
  private final double startAngle;
  private final double endAngle;
  private final double angularStep;
  private final double offset;

  final ProcedureShape procedureShape;

  public ArcSegment(ProcedureShape inProcedureShape, ILcdPoint inCenter, double inRadius, double inStartAngle, double inEndAngle,
                    double inAngularStep, double inOffset, SegmentType inCode) {
    super(inCode);
    procedureShape = inProcedureShape;
    // Copying the centre means later changes to the caller's point do not move this arc.
    center = new TLcdXYZPoint(inCenter);
    radius = inRadius;
    startAngle = inStartAngle;
    endAngle = inEndAngle;
    angularStep = inAngularStep;
    offset = inOffset;
  }

  public ILcdPoint getCenter() {
    return center;
  }

  public double getRadius() {
    return radius;
  }

  public double getStartAngle() {
    return startAngle;
  }

  public double getEndAngle() {
    return endAngle;
  }

  public double getAngularStep() {
    return angularStep;
  }

  public double getOffset() {
    return offset;
  }
}
