/*
 * Represents a straight 2D Cartesian segment between two editable points and exposes it as a
 * curve. Curve queries such as points at a parameter, tangents and lengths go to a
 * TLinPointListCurveSupport built over this line on first use. clone gives the copy its own end
 * points and drops that support, so the support is rebuilt against the copy. The bounds are a
 * LineBounds view whose location, width and height come from the current end points on every call.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;

public class TLcdXYLine extends ALcd2DEditableLine implements ILcdCurve, ILcd2DEditablePolyline, ILcdCache {

  static final long serialVersionUID = -1085317621381560565L;

  public TLcdXYLine(ILcd2DEditablePoint aPoint1, ILcd2DEditablePoint aPoint2) {
    super(aPoint1, aPoint2);
  }

  protected void calculateBounds() {
    // LineBounds stores no coordinates, so one instance keeps up with later edits to the end
    // points.
    fBounds = new LineBounds();
  }

  public Object clone() {
    TLcdXYLine line = (TLcdXYLine) super.clone();
    // Each end point is cloned so that editing the copy's points leaves the original line
    // unchanged.
    if (fPoint1 != null) {
      line.fPoint1 = (ILcd2DEditablePoint) fPoint1.clone();
    }
    if (fPoint2 != null) {
      line.fPoint2 = (ILcd2DEditablePoint) fPoint2.clone();
    }
    line.curveSupport = null; // don't share the curve support
    return line;
  }

  // CurveSupport methods

  private TLinPointListCurveSupport curveSupport = null;

  /**
   * Built against this instance, which is why clone clears it instead of sharing it with the copy.
   */
  private TLinPointListCurveSupport getCurveSupport() {
    TLinPointListCurveSupport support = curveSupport;
    if (support == null) {
      support = TLinPointListCurveSupport.createCartesianSupport(this, false, false);
      curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  /**
   * An inner class, so its getPoint calls read the enclosing line's current end points; the only
   * thing it keeps is the corner point object.
   */
  private class LineBounds extends ALcdBounds implements ILcdBounds {

    static final long serialVersionUID = 4648322256880416696L;

    @Override
    public boolean isDefined() {
      return true;
    }

    private ILcdPoint fPoint; // the location point

    /**
     * Its coordinates are the per-axis minimum of the two end points, recomputed on every read, so
     * it follows edits to the line.
     */
    private class MinCornerPoint extends ALcdPoint implements ILcdPoint {

      static final long serialVersionUID = 1993587088906803163L;

      public final double getX() {
        return Math.min(getPoint(0).getX(), getPoint(1).getX());
      }

      public final double getY() {
        return Math.min(getPoint(0).getY(), getPoint(1).getY());
      }

      public final double getZ() {
        return 0.0;
      }

      /**
       * Returns itself, as it has no state of its own; the cloneAs methods below copy its current
       * coordinates.
       */
      public Object clone() {
        return this;
      }

      public ILcd2DEditablePoint cloneAs2DEditablePoint() {
        return new TLcdXYPoint(this);
      }

      public ILcd3DEditablePoint cloneAs3DEditablePoint() {
        return new TLcdXYZPoint(this);
      }

      public ILcd2DEditableBounds cloneAs2DEditableBounds() {
        return new TLcdXYBounds((ILcdBounds) this);
      }

      public ILcd3DEditableBounds cloneAs3DEditableBounds() {
        return new TLcdXYZBounds((ILcdBounds) this);
      }
    }

    /**
     * Synchronized because it writes fPoint.
     */
    public synchronized ILcdPoint getLocation() {
      ILcdPoint point1 = getPoint(0);
      ILcdPoint point2 = getPoint(1);
      double x1 = point1.getX();
      double y1 = point1.getY();
      double x2 = point2.getX();
      double y2 = point2.getY();
      // an end point is the minimum corner unless the line runs from upper-left to lower-right
      if (x1 == x2 || y1 == y2 || (x1 < x2) ^ (y1 > y2)) {
        // no separate point is needed
        fPoint = null;
        // In this case an end point is the minimum corner: the end with the smaller x, or on an x
        // tie the smaller y, e.g. (1, 5) to (1, 2) returns point 1, (1, 2).
        return (x1 < x2 || y1 < y2) ?
               getPoint(0) : getPoint(1);
      } else {
        // The line falls to the right, so neither end is the corner, e.g. (0, 4) to (3, 1) gives
        // the corner (0, 1); the corner object is created once and reused.
        if (fPoint == null) {
          fPoint = new MinCornerPoint();
        }
        return fPoint;
      }
    }

    public double getDepth() {
      return 0;
    }

    public double getHeight() {
      // Absolute differences make the size independent of which end point comes first.
      return Math.abs(getPoint(0).getY() - getPoint(1).getY());
    }

    public double getWidth() {
      return Math.abs(getPoint(0).getX() - getPoint(1).getX());
    }

    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdXYBounds(this);
    }

    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdXYZBounds(this);
    }
  }
}
