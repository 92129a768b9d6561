/*
 * A two-point straight curve. Its bounds are the box spanning both endpoints, and clone copies
 * each non-null endpoint so the copy owns separate point objects. Curve queries go to a lazily
 * built linear InterpolatedPath over this segment, which clone resets.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;

public class Segment extends AbstractPointPairShape implements ILcdCurve {

  static final long serialVersionUID = -1694588866325758726L;

  public Segment(ILcd3DEditablePoint p1, ILcd3DEditablePoint p2) {
    super(p1, p2);
  }

  protected void calculateBounds() {
    // fBounds is replaced with a new box rather than updated; for example, (0,0,0) and (1,2,3)
    // give x 0..1, y 0..2, z 0..3.
    BoundingBox3D b = new BoundingBox3D(fPoint1);
    b.include(fPoint2);
    fBounds = b;
  }

  public Object clone() {
    try {
      Segment p = (Segment) super.clone();
      if (fPoint1 != null) {
        p.fPoint1 = (ILcd3DEditablePoint) fPoint1.clone();
      }
      if (fPoint2 != null) {
        p.fPoint2 = (ILcd3DEditablePoint) fPoint2.clone();
      }
      p.curveHelper = null;

      return p;
    }
    catch (Throwable t) {
      // Any failure, checked or not, leaves this method unchanged through rethrow, so clone needs
      // no throws clause.
      throw rethrow(t);
    }
  }

  private InterpolatedPath curveHelper = null;

  private InterpolatedPath getCurveHelper() {
    // Reading the field once into a local means the value returned is the one checked or built
    // here.
    InterpolatedPath h = curveHelper;
    if (h == null) {
      h = InterpolatedPath.createLinear(this, false, true);
      curveHelper = h;
    }
    return h;
  }

  public void computePointSFCT(double m, ILcd3DEditablePoint aResultPt) {
    getCurveHelper().computePointSFCT(m, aResultPt);
  }

  public com.luciad.shape.ILcdPoint getEndPoint() {
    return getCurveHelper().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveHelper().getEndTangent2D();
  }

  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double startM, double endM) {
    return getCurveHelper().getLength2D(startM, endM);
  }

  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aStart, com.luciad.shape.ILcdPoint aEnd) {
    return getCurveHelper().getLineSegmentIntersectionCount(aStart, aEnd);
  }

  public com.luciad.shape.ILcdPoint getStartPoint() {
    return getCurveHelper().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveHelper().getStartTangent2D();
  }

  public double getTangent2D(double m) {
    return getCurveHelper().getTangent2D(m);
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates as is. The RuntimeException
    // return type only lets callers write throw rethrow(t).
    throw (T) thrown;
  }
}
