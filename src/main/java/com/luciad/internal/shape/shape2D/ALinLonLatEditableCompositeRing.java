package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.shape.ALinEditableCompositeRing;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * <p>Composite ring in lon-lat coordinates on an ellipsoid.</p>
 */
public abstract class ALinLonLatEditableCompositeRing extends ALinEditableCompositeRing {

  /**
   * Reused for every ray piece to avoid allocating bounds per call; clone gives each copy its own
   * instance.
   */
  private TLcdLonLatBounds lonLatSweepBounds = new TLcdLonLatBounds();
  private ILcdEllipsoid fEllipsoid;

  public ALinLonLatEditableCompositeRing(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  // Casts an eastward ray from (aX, aY) to just beyond the ring's bounds, wrapping at the date line,
  // and counts its crossings with aSegment piece by piece.
  protected int getLineSegmentIntersectionCount(double aX, double aY, ILcdCurve aSegment) {
    int count = 0;
    double deltaLon;

    // Adding 1% of the width puts the ray's end strictly east of the ring, so a crossing on the
    // eastern edge is not lost. With location -10 and width 20, xmax is 10.2.
    double xmax = getBounds().getLocation().getX() + getBounds().getWidth() * 1.01;
    // A ring extending past the date line would give an end beyond 180, so it is brought back into
    // [-180, 180].
    if (xmax > 180.0) {
      xmax -= 360;
    }
    if (aX < xmax) {
      deltaLon = xmax - aX;
    } else {
      // When the end lies west of aX the ray wraps across the date line. For aX 170 and xmax -170
      // this gives 10 + 10 = 20 degrees.
      deltaLon = 180.0 - aX + (xmax + 180.0);
    }
    // The ray is cut into four pieces so each piece spans a narrow longitude range and a single
    // pair of bounds can describe it.
    int subdivs = 4;
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[subdivs + 1];
    deltaLon /= subdivs;

    for (int i = 0; i <= subdivs; i++) {
      points[i] = new TLcdLonLatPoint(aX, aY);
      points[i].translate2D(deltaLon * i, 0.0);
    }
    for (int i = 0; i < subdivs; i++) {
      ILcdPoint s = points[i];
      ILcdPoint t = points[i + 1];
      lonLatSweepBounds.move2D(s);
      lonLatSweepBounds.setWidth(0.0);
      lonLatSweepBounds.setHeight(0.0);
      lonLatSweepBounds.setToIncludePoint2D(t);

      // Pieces whose bounds miss the segment's bounds are skipped without the exact intersection
      // test.
      if (lonLatSweepBounds.interacts2D(aSegment.getBounds())) {
        count += aSegment.getLineSegmentIntersectionCount(s, t);
        // The segment's start point lying on this piece of the ray counts as one more crossing.
        if (TLcdEllipsoidUtil.contains2D(fEllipsoid, s, t, aSegment.getStartPoint())) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Clones this ring, including its sweep bounds.
   *
   * @return associated clone
   */
  public Object clone() {
    ALinLonLatEditableCompositeRing clone = (ALinLonLatEditableCompositeRing) super.clone();
    clone.lonLatSweepBounds = (TLcdLonLatBounds) lonLatSweepBounds.clone();
    return clone;
  }

}
