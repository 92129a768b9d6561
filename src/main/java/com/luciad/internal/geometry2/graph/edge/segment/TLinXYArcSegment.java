/*
 * Cartesian elliptic arc segment that, when constructed, splits its arc into 5 to 100 sub-vertices
 * with a sub-arc and bounds between each pair, and checks points against the whole arc or one
 * sub-arc using the cartesian topology tolerance. The tolerance util must be stored before
 * subdivide runs, because subdivide divides by its tolerance.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.shape.TLinXYArcUtil;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.internal.view.gxy.EllipticArcPath;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLinXYArcSegment extends ALinArcSegment {

  private TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinXYArcSegment(ILcdArc aArc, TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    super(aArc);
    fTopologyUtil = aTopologyUtil;
    subdivide();
  }

  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    TLcdLonLatPoint closestPoint = new TLcdLonLatPoint();
    // The closest point is filled in, but only the returned distance is compared.
    return TLinXYArcUtil.closestPointOnArc(fArc, aPoint, closestPoint) > fTopologyUtil.getTolerance();
  }

  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSubSegmentIndex) {
    TLcdLonLatPoint closestPoint = new TLcdLonLatPoint();
    return TLinXYArcUtil.closestPointOnArc(fSubArcs[aSubSegmentIndex], aPoint, closestPoint) > fTopologyUtil.getTolerance();
  }

  protected void subdivide() throws CloneNotSupportedException {
    // Estimated arc length: 1.2 times the root of a squared plus b squared, over 90, per degree
    // swept; a=3, b=4 and 90 degrees give 6, and a tolerance of 0.1 yields 60 sub-vertices before
    // clamping.
    double tmp = 1.2 * Math.sqrt(fArc.getA() * fArc.getA() + fArc.getB() * fArc.getB()) / 90.0;
    double arcDistance = tmp * Math.abs(fArc.getArcAngle());
    int nrSubCoordinates = (int) (arcDistance / fTopologyUtil.getTolerance());
    if (nrSubCoordinates > 100) {
      nrSubCoordinates = 100;
    }
    if (nrSubCoordinates < 5) {
      nrSubCoordinates = 5;
    }
    EllipticArcPath cartesianArc = new EllipticArcPath(fArc.getCenter(), fArc.getA(), fArc.getB(), fArc.getRotAngle(), fArc.getStartAngle(), fArc.getArcAngle());

    fSubCoordinates = new TLinCoordinate[nrSubCoordinates];
    fSubArcs = new TLcdXYArc[nrSubCoordinates - 1];
    fSubSegmentBounds = new ILcd2DEditableBounds[nrSubCoordinates - 1];

    // Parameter steps run evenly from 0 to 1, so with 5 sub-vertices the step is 0.25 and the last
    // vertex sits at parameter 1.
    double parameterIncrement = 1. / (nrSubCoordinates - 1);

    ILcd2DEditablePoint subVertex = new TLcdXYPoint();
    double anglePreviousSubVertex = cartesianArc.retrievePointAndAngleAtSFCT(0., subVertex);
    fSubCoordinates[0] = new TLinCoordinate(subVertex);

    for (int i = 1; i <= nrSubCoordinates - 1; i++) {
      double angleSubVertex = cartesianArc.retrievePointAndAngleAtSFCT(i * parameterIncrement, subVertex);
      fSubCoordinates[i] = new TLinCoordinate(subVertex);
      double subArcAngle = angleSubVertex - anglePreviousSubVertex;
      // A sign opposite to the sweep means the angle wrapped; a previous angle of 350 and a next
      // angle of 10 on a positive sweep give -340, which is corrected to 20.
      if (subArcAngle * fArc.getArcAngle() < 0.0) {
        if (fArc.getArcAngle() > 0.0) {
          subArcAngle += 360.0;
        } else {
          subArcAngle -= 360.0;
        }
      }

      fSubArcs[i - 1] = new TLcdXYArc(fArc.getCenter().cloneAs2DEditablePoint(), fArc.getA(), fArc.getB(), fArc.getRotAngle(), anglePreviousSubVertex, subArcAngle);
      fSubSegmentBounds[i - 1] = (ILcd2DEditableBounds) fSubArcs[i - 1].getBounds();
      anglePreviousSubVertex = angleSubVertex;
    }
  }

  public ALinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
