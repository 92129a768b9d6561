/*
 * Joins a list of curves, supplied by subclasses through getCurves(), into one path. The start and
 * end come from the first and last curve. A fraction along the whole path becomes a distance by
 * multiplying it by the summed 2D length. That distance is then located by walking the curves and
 * adding up their lengths until the curve that holds it is reached. measureAlong does this walk
 * for both distances and points, and getLength2D and computePointSFCT build on it. Bounds are the
 * union of the curves' bounds, and containment, intersection counts, equality and hash code are
 * gathered curve by curve.
 */
package com.luciad.internal.shape;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Internal only.
 * Base class for {@link com.luciad.shape.Path2} implementations made of several curves.
 */
public abstract class CompositeCurve extends com.luciad.shape.ALcdShape implements com.luciad.shape.ILcdCompositeCurve {
  @Override
  public com.luciad.shape.ILcdPoint getStartPoint() {
    // An empty path has no start point, so null is returned instead of reading index 0.
    return getCurves().isEmpty() ? null : getCurves().get(0).getStartPoint();
  }

  @Override
  public com.luciad.shape.ILcdPoint getEndPoint() {
    return getCurves().isEmpty() ? null : getCurves().get(getCurves().size() - 1).getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    // With no curves the start tangent is reported as 0, while getTangent2D returns -1 in the same
    // case.
    return getCurves().isEmpty() ? 0 : getCurves().get(0).getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getCurves().isEmpty() ? 0 : getCurves().get(getCurves().size() - 1).getEndTangent2D();
  }

  /**
   * Retrieve the two dimensional tangent (heading) at a relative length
   * <code>aSegmentFraction</code> along the path. The <code>aSegmentFraction</code> is a value
   * between 0.0 and 1.0, where 0 indicates the start point, and 1.0
   * indicates the end point of the path. If there are no segments in the path, -1 is returned.
   * @param aSegmentFraction a value between 0.0 and 1.0
   * @return the heading, or -1 if there are no segments in the path.
   */
  @Override
  public double getTangent2D(double aSegmentFraction) {
    if (getCurves().isEmpty()) {
      return -1;
    }

    // The exact ends are answered from the first and last curve directly, skipping the length
    // walk.
    if (aSegmentFraction == 0) {
      return getCurves().get(0).getStartTangent2D();
    }

    if (aSegmentFraction == 1) {
      return getCurves().get(getCurves().size() - 1).getEndTangent2D();
    }

    // Otherwise find the right segment, and compute the tangent
    double d = aSegmentFraction * totalLength2D();

    int size = getCurves().size();
    double rest = 0;
    for (int i = 0; i < size; i++) {
      com.luciad.shape.ILcdCurve c = getCurves().get(i);
      double len = c.getLength2D(0, 1);
      // Example: with curve lengths 3 and 1 and fraction 0.9, d = 3.6. The first curve (3 < 3.6)
      // sets rest = 3. The second gives 4 ≥ 3.6, so its tangent at local fraction (3.6 - 3) / 1 =
      // 0.6 is returned.
      if (rest + len >= d) {
        return c.getTangent2D((d - rest) / len);
      } else {
        rest += len;
      }

    }

    // Reached when d exceeds the summed length, for example with a fraction above 1; the path's
    // end tangent is then used.
    return getCurves().get(getCurves().size() - 1).getEndTangent2D();
  }

  @Override
  public double getLength2D(double aFromSegmentFraction, double aToSegmentFraction) {
    if (aFromSegmentFraction > aToSegmentFraction) {
      return Double.NaN;
    }

    // Equal fractions give 0 without walking the curves.
    if (aFromSegmentFraction == aToSegmentFraction) {
      return 0;
    }

    // A single curve answers directly. Otherwise the length is the difference between the
    // distances measureAlong finds for the two fractions.
    if (getCurves().size() == 1) {
      return getCurves().get(0).getLength2D(aFromSegmentFraction, aToSegmentFraction);
    }

    double d = measureAlong(aFromSegmentFraction, null);
    double d2 = measureAlong(aToSegmentFraction, null);

    return d2 - d;
  }

  private double totalLength2D() {
    double result = 0;
    for (com.luciad.shape.ILcdCurve c : getCurves()) {
      result += c.getLength2D(0, 1);
    }
    return result;
  }

  @Override
  public String getInterpolation() {
    return "mixed";
  }

  @Override
  public void computePointSFCT(double aSegmentFraction, com.luciad.shape.shape3D.ILcd3DEditablePoint aResult) {
    if (getCurves().size() == 1) {
      getCurves().get(0).computePointSFCT(aSegmentFraction, aResult);
    } else {
      measureAlong(aSegmentFraction, aResult);
    }
  }

  /**
   * Returns the 2D distance from the path start to aSegmentFraction. When aResult is not null, it
   * also moves aResult to the point there; passing null computes only the distance, as getLength2D
   * does. An empty path returns -1 and leaves aResult untouched.
   */
  private double measureAlong(double aSegmentFraction, com.luciad.shape.shape3D.ILcd3DEditablePoint aResult) {
    if (getCurves().isEmpty()) {
      return -1;
    }

    if (aSegmentFraction == 0) {
      if (aResult != null) {
        aResult.move3D(getCurves().get(0).getStartPoint());
      }
      return 0;
    }

    if (aSegmentFraction == 1) {
      if (aResult != null) {
        aResult.move3D(getCurves().get(getCurves().size() - 1).getEndPoint());
      }
      // At fraction 1 the distance is the full summed length.
      return totalLength2D();
    }

    // Otherwise find the right segment, and compute the point
    double d = aSegmentFraction * totalLength2D();

    int size = getCurves().size();
    double rest = 0;
    for (int i = 0; i < size; i++) {
      com.luciad.shape.ILcdCurve c = getCurves().get(i);
      double len = c.getLength2D(0, 1);
      if (rest + len >= d) {
        if (aResult != null) {
          c.computePointSFCT((d - rest) / len, aResult);
        }
        // The result is the lengths of the earlier curves plus the length along this curve up to
        // the local fraction, not d itself, so it follows the curve's own length measure.
        return rest + c.getLength2D(0, (d - rest) / len);
      } else {
        rest += len;
      }
    }

    return getCurves().size() - 1;
  }

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    final com.luciad.shape.ILcdBounds bounds = getBounds();
    if (bounds == null) {
      return null;
    }
    // Cloning the bounds' location gives a new point of the same kind, which is then moved to the
    // middle of the bounds. For example, minX 2 and width 6 give x = 5.
    com.luciad.shape.shape2D.ILcd2DEditablePoint res = bounds.getLocation().cloneAs2DEditablePoint();
    res.move2D(bounds.getMinX() + bounds.getWidth() / 2, bounds.getMinY() + bounds.getHeight() / 2);
    return res;
  }

  @Override
  public boolean contains2D(double anX, double anY) {
    // The point is contained if one of the curves contains it.
    for (com.luciad.shape.ILcdCurve c : getCurves()) {
      if (c.contains2D(anX, anY)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean contains3D(double anX,
                            double anY,
                            double anAltitude) {
    // The cheap 3D bounds test runs first, so the per-curve 2D test is reached only for points
    // inside the bounds.
    return getBounds().contains3D(anX, anY, anAltitude)
           && contains2D(anX, anY);
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }
    // Besides what the superclass compares, the two curve lists must be equal element by element,
    // in order.
    return super.equals(aObj)
           && getCurves().equals(((CompositeCurve) aObj).getCurves());
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + getCurves().hashCode();
    return result;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    if (getCurves().isEmpty()) {
      // An empty path reports fresh, empty XY bounds instead of null.
      return new TLcdXYBounds();
    }

    // Starting from a 3D editable clone of the first curve's bounds means the union never changes
    // a curve's own bounds object. Each call also returns a new object.
    com.luciad.shape.shape3D.ILcd3DEditableBounds bounds = getCurves().get(0).getBounds().cloneAs3DEditableBounds();
    for (com.luciad.shape.ILcdCurve c : getCurves()) {
      bounds.setTo3DUnion(c.getBounds());
    }

    return bounds;
  }

  @Override
  public int getLineSegmentIntersectionCount(com.luciad.shape.ILcdPoint aLineStart, com.luciad.shape.ILcdPoint aLineEnd) {
    int intersections = 0;
    for (com.luciad.shape.ILcdCurve c : getCurves()) {
      // The path's count is the sum of the counts of its curves.
      intersections += c.getLineSegmentIntersectionCount(aLineStart, aLineEnd);
    }
    return intersections;
  }
}
