/*
 * Splits a lon/lat elliptical arc on an ellipsoid into 5 to 100 sub-vertices and the sub-arcs
 * between them. The constructor runs subdivide once, which fills the sub-vertex, sub-arc and
 * bounds arrays inherited from ALinArcSegment; the segment's own end coordinates become the first
 * and last sub-vertex. Far-from tests measure the distance to the closest point on the whole arc
 * or on one sub-arc, passing length estimates made in subdivide, and compare it with the
 * tolerance.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.shape.TLinLonLatArcUtil;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.internal.view.gxy.EllipticalArcPath2;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLineType;

public class TLinLonLatArcSegment extends ALinArcSegment {

  private TLinCoordinate[] fCoordinates;
  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  /**
   * Length estimate of the whole arc, proportional to its absolute sweep angle.
   */
  private double arcLength;
  /**
   * Overwritten on every interior iteration of subdivide, so all sub-arc tests share the estimate
   * of the last interior sub-arc.
   */
  private double subArcLength;

  public TLinLonLatArcSegment(ILcdArc aArc, TLinCoordinate[] aCoordinates, TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    super(aArc);
    fCoordinates = aCoordinates;
    fTopologyUtil = aTopologyUtil;
    subdivide();
  }

  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    TLcdLonLatPoint closestPoint = new TLcdLonLatPoint();
    return TLinLonLatArcUtil.closestPointOnArc(fArc, arcLength, fTopologyUtil.getEllipsoid(), aPoint, closestPoint) > fTopologyUtil.getTolerance();
  }

  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex) {
    TLcdLonLatPoint closestPoint = new TLcdLonLatPoint();
    return TLinLonLatArcUtil.closestPointOnArc(fSubArcs[aSegmentIndex], subArcLength, fTopologyUtil.getEllipsoid(), aPoint, closestPoint) > fTopologyUtil.getTolerance();
  }

  public ALinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }

  protected void subdivide() throws CloneNotSupportedException {
    // Per-degree factor from the axes: a = b = 90 gives sqrt(16200) ≈ 127.28, times 1.2 over 90 ≈
    // 1.697, so a 90 degree sweep gives arcLength ≈ 152.7.
    double tmp = 1.2 * Math.sqrt(fArc.getA() * fArc.getA() + fArc.getB() * fArc.getB()) / 90.0;
    arcLength = tmp * Math.abs(fArc.getArcAngle());
    // With arcLength 152.7 and tolerance 1 this gives 152, clamped to 100; tolerance 50 gives 3,
    // raised to 5. A zero tolerance yields Infinity, which the int cast turns into
    // Integer.MAX_VALUE and the clamp into 100.
    int nrSubCoordinates = (int) (arcLength / fTopologyUtil.getTolerance());
    if (nrSubCoordinates > 100) {
      nrSubCoordinates = 100;
    }
    if (nrSubCoordinates < 5) {
      nrSubCoordinates = 5;
    }
    // Only used to sample interior points and their angles; it is given 90 minus the start angle,
    // while the sub-arcs below use fArc's angles directly.
    EllipticalArcPath2 ellipticalArc = new EllipticalArcPath2(
            fArc.getCenter(), fArc.getA(), fArc.getB(), fArc.getRotAngle(),
            90d - fArc.getStartAngle(), fArc.getArcAngle(), fTopologyUtil.getEllipsoid(), TLcdLineType.GEODETIC
    );

    fSubCoordinates = new TLinCoordinate[nrSubCoordinates];
    fSubArcs = new TLcdLonLatArc[nrSubCoordinates - 1];
    fSubSegmentBounds = new ILcd2DEditableBounds[nrSubCoordinates - 1];

    // Even parameter steps: 5 sub-vertices give 0.25, sampling interior points at 0.25, 0.5 and
    // 0.75.
    double parameterIncrement = 1.0 / (nrSubCoordinates - 1);
    double diffAngle, angleSubVertex;
    ILcd2DEditablePoint subVertex = new TLcdLonLatPoint();

    // A single correction brings start angles from -360 up to 720 into 0 to 360; the end angle
    // below uses loops instead.
    double anglePreviousSubVertex = fArc.getStartAngle();
    if (anglePreviousSubVertex < 0d) {
      anglePreviousSubVertex += 360d;
    }
    else if (anglePreviousSubVertex > 360d) {
      anglePreviousSubVertex -= 360d;
    }

    // The segment's own start coordinate object, not a sampled point, so it stays shared with
    // neighbouring segments.
    fSubCoordinates[0] = fCoordinates[0];
    for (int i = 1; i < nrSubCoordinates - 1; i++) {
      angleSubVertex = ellipticalArc.retrievePointAndAngle(i * parameterIncrement, subVertex);
      if (angleSubVertex < 0d) {
        angleSubVertex += 360d;
      }
      else if (angleSubVertex > 360d) {
        angleSubVertex -= 360d;
      }
      // Gives the sweep the sign of the arc angle across the 0/360 wrap: positive arc, previous
      // 350, current 10 gives -340 + 360 = 20; negative arc, previous 10, current 350 gives 340 -
      // 360 = -20.
      diffAngle = angleSubVertex - anglePreviousSubVertex;
      if (fArc.getArcAngle() > 0d && angleSubVertex < anglePreviousSubVertex) {
        diffAngle += 360d;
      }
      else if (fArc.getArcAngle() < 0d && angleSubVertex > anglePreviousSubVertex) {
        diffAngle -= 360d;
      }

      fSubCoordinates[i] = new TLinCoordinate(subVertex);
      fSubArcs[i - 1] = new TLcdLonLatArc(fArc.getCenter(), fArc.getA(), fArc.getB(), fArc.getRotAngle(), anglePreviousSubVertex, diffAngle, fTopologyUtil.getEllipsoid());
      subArcLength = tmp * Math.abs(angleSubVertex - anglePreviousSubVertex);
      fSubSegmentBounds[i - 1] = (ILcd2DEditableBounds) fSubArcs[i - 1].getBounds();

      anglePreviousSubVertex = angleSubVertex;
    }

    // The end angle is computed from fArc rather than sampled, and normalised with loops so any
    // number of full turns is removed.
    angleSubVertex = fArc.getStartAngle() + fArc.getArcAngle();
    while (angleSubVertex < 0d) {
      angleSubVertex += 360d;
    }
    while (angleSubVertex > 360d) {
      angleSubVertex -= 360d;
    }
    diffAngle = angleSubVertex - anglePreviousSubVertex;
    if (fArc.getArcAngle() > 0d && angleSubVertex < anglePreviousSubVertex) {
      diffAngle += 360d;
    }
    else if (fArc.getArcAngle() < 0d && angleSubVertex > anglePreviousSubVertex) {
      diffAngle -= 360d;
    }
    // The last sub-vertex is the segment's own end coordinate, closing the chain of sub-arcs
    // exactly at the given endpoint.
    fSubCoordinates[nrSubCoordinates - 1] = fCoordinates[1];
    fSubArcs[nrSubCoordinates - 2] = new TLcdLonLatArc(
            fArc.getCenter(), fArc.getA(), fArc.getB(), fArc.getRotAngle(), anglePreviousSubVertex, diffAngle, fTopologyUtil.getEllipsoid()
    );
    fSubSegmentBounds[nrSubCoordinates - 2] = (ILcd2DEditableBounds) fSubArcs[nrSubCoordinates - 2].getBounds();
  }
}
