/*
 * Builds the outline of an arc band once, as a composite curve of four pieces, and answers every
 * curve query by delegating to that composite. The constructor reads the band's center, radii,
 * angles and four corners at that moment and adds two straight lines and two arcs in outline
 * order. Parameters passed to the query methods therefore run over the whole composite rather than
 * over any single piece.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.List;

public class TLinArcBandCurveSupport {
  private TLcdCompositeCurve compositeCurve = new TLcdCompositeCurve();

  public TLinArcBandCurveSupport(ILcdArcBand aArcBand, ILcdEllipsoid aEllipsoid) {
    List<ILcdCurve> curves = compositeCurve.getCurves();
    addArcBandCurves(curves, aArcBand, aEllipsoid);
  }

  /**
   * The pieces are added in this sequence: a line from corner 0 to corner 1, the arc at the
   * maximum radius, a line from corner 3 to corner 2, then the arc at the minimum radius; fetching
   * corners 3 and 2 in that order sets the direction of the second line.
   */
  private void addArcBandCurves(List<ILcdCurve> aCurvesListSFCT, ILcdArcBand aArcBand, ILcdEllipsoid aEllipsoid) {
    ILcdPoint center = aArcBand.getCenter();
    TLcdLonLatPoint cornerStartMinRadius = new TLcdLonLatPoint();
    TLcdLonLatPoint cornerStartMaxRadius = new TLcdLonLatPoint();
    TLcdLonLatPoint cornerEndMaxRadius = new TLcdLonLatPoint();
    TLcdLonLatPoint cornerEndMinRadius = new TLcdLonLatPoint();
    aArcBand.corner2DEditablePointSFCT(0, cornerStartMinRadius);
    aArcBand.corner2DEditablePointSFCT(1, cornerStartMaxRadius);
    aArcBand.corner2DEditablePointSFCT(3, cornerEndMaxRadius);
    aArcBand.corner2DEditablePointSFCT(2, cornerEndMinRadius);

    aCurvesListSFCT.add(new TLcdLonLatLine(cornerStartMinRadius, cornerStartMaxRadius, aEllipsoid));
    TLcdLonLatArc largeArc = new TLcdLonLatArc(
        center, aArcBand.getMaxRadius(), aArcBand.getMaxRadius(), 0, aArcBand.getStartAngle(), aArcBand.getArcAngle(),
        aEllipsoid
    );
    aCurvesListSFCT.add(largeArc);
    aCurvesListSFCT.add(new TLcdLonLatLine(cornerEndMaxRadius, cornerEndMinRadius, aEllipsoid));
    // The inner arc starts at the end angle and sweeps by the negated arc angle, so it runs
    // backward; for a start angle of 30 and an arc angle of 60, the outer arc covers 30 to 90 and
    // the inner arc goes from 90 back to 30, closing the loop.
    TLcdLonLatArc smallArc = new TLcdLonLatArc(
        center, aArcBand.getMinRadius(), aArcBand.getMinRadius(), 0, aArcBand.getStartAngle() + aArcBand.getArcAngle(), -aArcBand.getArcAngle(),
        aEllipsoid
    );
    aCurvesListSFCT.add(smallArc);
  }

  /**
   * Fills the caller's point for a parameter measured along the whole four-piece composite, not
   * along one arc or line.
   */
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    compositeCurve.computePointSFCT(aParam, aPointSFCT);
  }

  public String getInterpolation() {
    return compositeCurve.getInterpolation();
  }

  public double getLength2D(double aParam1, double aParam2) {
    return compositeCurve.getLength2D(aParam1, aParam2);
  }

  public double getTangent2D(double aParam) {
    return compositeCurve.getTangent2D(aParam);
  }

  public double getEndTangent2D() {
    return compositeCurve.getEndTangent2D();
  }

  public double getStartTangent2D() {
    return compositeCurve.getStartTangent2D();
  }

  public ILcdPoint getEndPoint() {
    return compositeCurve.getEndPoint();
  }

  public ILcdPoint getStartPoint() {
    return compositeCurve.getStartPoint();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return compositeCurve.getLineSegmentIntersectionCount(aP1, aP2);
  }
}
