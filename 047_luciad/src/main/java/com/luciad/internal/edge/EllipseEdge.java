/*
 * Models an elliptical arc as an edge. The constructor splits it into 5 to 100 sub-arcs, each with
 * its own nodes and bounds. Clearance tests measure the distance to the true arc, either the whole
 * arc or one sub-arc, against the tolerance of the given shape operations.
 */
package com.luciad.internal.edge;

import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.area.CircularArcGeometry;
import com.luciad.internal.shape.operations.AbstractShapeOperations;
import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.view.overlay.ArcLine;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * An ellipticalArc is considered as an edge
 * The shape is re-sampled into sub-arcs
 * But the distance is to the ellipticalArc, not to a polyline
 */
public class EllipseEdge extends ArcEdgeBase {
  private PlanarShapeOperations toleranceConfig;

  /**
   * The tolerance must be stored before sampling, since sampleEllipse reads it to choose the
   * sub-arc count.
   */
  public EllipseEdge(ILcdArc aEllipticalArc, PlanarShapeOperations aToleranceProvider) throws CloneNotSupportedException {
    super(aEllipticalArc);
    toleranceConfig = aToleranceProvider;

    sampleEllipse();
  }

  @Override
  public boolean isClear(ILcdPoint aPoint) {
    GeodesicPoint gp = new GeodesicPoint();

    return CircularArcGeometry.nearestArcDistance(arc, aPoint, gp) > toleranceConfig.getTolerance();
  }

  @Override
  public boolean isClearAt(ILcdPoint aPoint, int aPartIdx) {
    GeodesicPoint gp = new GeodesicPoint();

    return CircularArcGeometry.nearestArcDistance(arcs[aPartIdx], aPoint, gp) > toleranceConfig.getTolerance();
  }

  protected void sampleEllipse() throws CloneNotSupportedException {
    // The count grows with the axis lengths and the sweep, and shrinks as the tolerance grows:
    // A=300, B=400, sweep 90 and tolerance 10 give 1.2*500/90*90/10 = 60 nodes, which is 59
    // sub-arcs; the cast truncates.
    int partCnt = (int) (1.2 * Math.sqrt(arc.getA() * arc.getA() + arc.getB() * arc.getB()) / 90.0 * Math.abs(arc.getArcAngle()) / toleranceConfig.getTolerance());
    // Clamped to 5..100 nodes, so a zero tolerance, whose quotient is infinite, still yields 100.
    if (partCnt > 100)
      partCnt = 100;
    if (partCnt < 5)
      partCnt = 5;

    ArcLine arcLine = new ArcLine(arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle());

    // partCnt nodes bound partCnt-1 sub-arcs, and sub-arc i runs from nodes[i] to nodes[i+1].
    nodes = new SortablePoint[partCnt];
    arcs = new EllipticalArc[partCnt - 1];
    arcBounds = new ILcd2DEditableBounds[partCnt - 1];

    double paraInc = 1.0 / (partCnt - 1);

    MutablePoint2D p = new MutablePoint2D();
    // The value returned for each parameter becomes the start angle of the next sub-arc.
    double prevA = arcLine.moveAndGetHeading(0.0, p);

    nodes[0] = new SortablePoint(p);

    for (int i = 1; i <= partCnt - 1; i++) {
      double a = arcLine.moveAndGetHeading(i * paraInc, p);
      nodes[i] = new SortablePoint(p);

      double sa = a - prevA;
      // Headings wrap at 360, so a step whose sign opposes the sweep is unwrapped: 350 to 10 on a
      // positive sweep gives -340, corrected to 20.
      if (sa * arc.getArcAngle() < 0) {
        if (arc.getArcAngle() > 0)
          sa += 360;
        else
          sa -= 360;
      }

      arcs[i - 1] = new EllipticalArc(arc.getCenter().cloneAs2DEditablePoint(), arc.getA(), arc.getB(), arc.getRotAngle(), prevA, sa);
      arcBounds[i - 1] = (ILcd2DEditableBounds) arcs[i - 1].getBounds();

      prevA = a;
    }
  }

  @Override
  public AbstractShapeOperations getToleranceProvider() {
    return toleranceConfig;
  }
}
