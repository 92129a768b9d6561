package com.luciad.shape.shape2D;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Default implementation of the {@link AreaShape} and {@link MutableOrientedPointSequence2D} interfaces,
 * storing only <code>float</code>-values.
 */
public class Polygon2D extends FloatPointListShape implements AreaShape, MutableOrientedPointSequence2D {

  static final long serialVersionUID = -9174448523193627534L;

  // Both point-sequence interfaces give these defaults (each hands on to the point list's); this
  // class names the one it uses.
  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    MutableOrientedPointSequence2D.super.getPointSFCT(aIndex, aPointSFCT);
  }

  @Override
  public double getX(int aIndex) {
    return MutableOrientedPointSequence2D.super.getX(aIndex);
  }

  @Override
  public double getY(int aIndex) {
    return MutableOrientedPointSequence2D.super.getY(aIndex);
  }

  @Override
  public double getZ(int aIndex) {
    return MutableOrientedPointSequence2D.super.getZ(aIndex);
  }

  //the orientation of the polygon (-1 = not yet computed)
  private int fOrientation = -1;

  /**
   * Constructs an empty polygon.
   */
  public Polygon2D() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a new polygon from the given float array.
   */
  public Polygon2D(float[] aFloatXYZArray, boolean aCloseRing, boolean aClockwise, boolean aCloseRing2DOnly) {
    super(aFloatXYZArray, aCloseRing, aClockwise, aCloseRing2DOnly);
  }

  /**
   * Constructs a new polygon by copying the geometry of <code>aPolygon2D</code>.
   */
  public Polygon2D(Polygon2D aPolygon2D) {
    super(aPolygon2D);
    // The cached orientation is copied along with the geometry, so the copy does not have to
    // compute it again.
    fOrientation = aPolygon2D.fOrientation;
  }

  protected void invalidate() {
    super.invalidate();
    // Any change to the geometry resets the orientation to -1, so getOrientation computes it again
    // from the new points.
    fOrientation = -1;
  }

  public void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }

  public int getOrientation() {
    if (fOrientation == -1) {
      // The orientation is computed lazily on first use; a value set through setOrientation is
      // kept until the next invalidate.
      fOrientation = TLcdCartesian.orientation2D(this);
    }
    return fOrientation;
  }

  public boolean contains2D(double aX, double aY) {
    int nr_of_points = getPointCount();
    // With two or fewer points there is no area, so the method returns false.
    if (nr_of_points > 2) {
      // The bounding box is a cheap first test that rules out points before the edge loop runs.
      if (getBounds().contains2D(aX, aY)) {
        int count = 0;

        double x0, y0;
        double x1, y1;

        //start with the last point
        x0 = getPoint(nr_of_points - 1).getX();
        y0 = getPoint(nr_of_points - 1).getY();

        //count the edges crossed by a horizontal ray from the point towards positive x
        for (int i = 0; i < nr_of_points; i++) {
          //old point
          x1 = x0;
          y1 = y0;
          //current point
          x0 = getPoint(i).getX();
          y0 = getPoint(i).getY();
          double x; // leftmost x of the edge
          double dx, dy; // point relative to the start of the edge

          //horizontal edges are never crossed
          if (y0 == y1) {
            continue;
          }

          if (x0 < x1) {

            //point right of rightmost end of line?
            if (aX >= x1) {
              continue;
            }
            x = x0;
          } else {

            //point right of rightmost end of line?
            if (aX >= x0) {
              continue;
            }
            x = x1;
          }

          if (y0 < y1) {
            //point below lowest boundary or above highest boundary
            if (aY < y0 || aY >= y1) {
              continue;
            }

            //point is on the left
            if (aX < x) {
              ++count;
              continue;
            }
            dx = aX - x0;
            dy = aY - y0;
          } else {
            //point above highest or under lowest boundary
            if (aY < y1 || aY >= y0) {
              continue;
            }

            //point is left
            if (aX < x) {
              ++count;
              continue;
            }
            dx = aX - x1;
            dy = aY - y1;
          }

          // Compares the query point with the edge's x at height aY, measured from the edge start.
          // The product dy/(y1-y0) is the fraction of the edge height, scaled by the edge's x
          // span.
          if (dx < dy / (y1 - y0) * (x1 - x0)) {
            ++count;
          }
        }
        // An odd number of crossings means the point is inside.
        return (count & 1) != 0;
      }
    }
    return false;
  }

  public Object clone() {
    Polygon2D cloned = (Polygon2D) super.clone();
    // The clone gets no cached curve, because the copied one would still point at this polygon.
    cloned.cachedCurve = null;
    return cloned;
  }

  @Override
  protected ILcd2DEditablePoint createPoint() {
    return new FloatPoint2D();
  }

  @Override
  protected ILcd2DEditableBounds createBounds() {
    return new RectBounds2D();
  }

  // Lazily created linear path used for the curve computations.
  private InterpolatedPath cachedCurve = null;

  private InterpolatedPath getCachedCurve() {
    InterpolatedPath curve = cachedCurve;
    if (curve == null) {
      // The curve is built as a closed ring (second argument true) and is reused until clone
      // clears it.
      curve = InterpolatedPath.createLinear(this, true, false);
      cachedCurve = curve;
    }
    return curve;
  }

  public void computePointSFCT(double aS, ILcd3DEditablePoint aPointToUpdate) {
    getCachedCurve().computePointSFCT(aS, aPointToUpdate);
  }

  public ILcdPoint getEndPoint() {
    return getCachedCurve().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCachedCurve().getEndTangent2D();
  }

  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double aS0, double aS1) {
    return getCachedCurve().getLength2D(aS0, aS1);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aStart, ILcdPoint aEnd) {
    return getCachedCurve().getLineSegmentIntersectionCount(aStart, aEnd);
  }

  public ILcdPoint getStartPoint() {
    return getCachedCurve().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCachedCurve().getStartTangent2D();
  }

  public double getTangent2D(double aS) {
    return getCachedCurve().getTangent2D(aS);
  }
}
