/*
 * Joins a sequence of curves into one curve whose parameter runs over the whole chain by 2D length
 * rather than by curve index. Start and end values come from the first and last curve, while
 * tangent, point and partial-length queries turn a global parameter into a distance, find the
 * curve that holds that distance, and pass a local parameter to it. Lengths are recomputed from
 * the curves on every call. A lazily created cache is kept alongside, and clone resets it.
 */
package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Default implementation of {@link ILcdEditableCompositeCurve ILcdEditableCompositeCurve}.</p>
 */
public class TLcdCompositeCurve extends ALcdShape implements ILcdEditableCompositeCurve, ILcdCache {

  private ArrayList<ILcdCurve> curves = new ArrayList<>();

  /**
   * Returns the live list, so adding or removing curves through it changes this shape directly.
   * Later queries see the change because no lengths are stored.
   */
  public List<ILcdCurve> getCurves() {
    return curves;
  }

  public ILcdPoint getStartPoint() {
    return curves.isEmpty() ? null : curves.get(0).getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return curves.isEmpty() ?
           null :
           curves.get(curves.size() - 1).getEndPoint();
  }

  public double getStartTangent2D() {
    return curves.isEmpty() ?
           0.0 :
           curves.get(0).getStartTangent2D();
  }

  public double getEndTangent2D() {
    return curves.isEmpty() ?
           0.0 :
           curves.get(curves.size() - 1).getEndTangent2D();
  }

  public double getTangent2D(double aParam) {
    // An empty composite gives -1.0 here, while the start and end tangent methods give 0.0.
    if (curves.isEmpty()) return -1.0;

    if (aParam == 0.0) {
      return getStartTangent2D();
    }
    else if (aParam == 1.0) {
      return getEndTangent2D();
    }

    // Example: curves of lengths 2 and 6 give a total of 8, and aParam 0.5 gives distance 4. The
    // first curve ends at 2, which is below 4, so the second curve is used with local parameter
    // (4-2)/6 = 1/3.
    double totLength = getTotalLength();
    double paramDistance = aParam * totLength;
    double length = 0.0;
    int numSegments = curves.size();
    double currLength;
    for (int i = 0; i < numSegments; i++) {
      ILcdCurve curve = curves.get(i);
      currLength = curve.getLength2D(0.0, 1.0);
      if (length+currLength >= paramDistance) {
        return curve.getTangent2D( (paramDistance - length)/currLength );
      }
      length += currLength;
    }
    return curves.get(curves.size()-1).getEndTangent2D();
  }

  public double getLength2D(double aParam1, double aParam2) {
    // Validate the parameters
    if (aParam1 > aParam2) {
      // Reversed parameters give NaN, but equal ones give 0.0 even for an empty composite, because
      // that check comes before the emptiness check.
      return Double.NaN;
    }
    if (aParam1 == aParam2) {
      return 0.0;
    }
    if (curves.isEmpty()) {
      return -1.0;
    }

    int numSegments = curves.size();
    double length2;
    double currLength;
    double totLength = 0.0;
    int i;
    // Each curve length is computed once here and reused by both walks below.
    double[] lengths = new double[curves.size()];
    // Calculate the complete length
    for (i = 0; i < numSegments; i++) {
      ILcdCurve curve = curves.get(i);
      double len = curve.getLength2D(0.0, 1.0);
      totLength += len;
      lengths[i] = len;
    }
    if (aParam1 == 0.0) {
      if (aParam2 == 1.0) {
        return totLength;
      }
      else {
        i = 0;
        length2 = 0.0;
        currLength = lengths[0];
        double paramDistance2 = aParam2 * totLength;
        // Example: lengths 2 and 6 with aParam2 0.5 give distance 4. The first curve is added
        // whole (length2 = 2), then the second curve adds getLength2D(0, 2/6).
        while (length2+currLength < paramDistance2) {
          length2 += currLength;
          // Running past the last curve returns the whole accumulated length.
          if (++i >= numSegments) {
            return length2;
          }
          // Get the next length to calculate with.
          currLength = lengths[i];
        }
        // Calculate what remains in the last segment
        ILcdCurve curve = curves.get(i);
        length2 +=
            curve.getLength2D(0.0, (paramDistance2 - length2)/currLength);
        return length2;
      }
    }
    else {
      // The paramDistance values indicate a specific point on the line.
      // The remaining part of the point will be found by interpolation.
      double length1 = 0.0;
      double paramDistance1 = aParam1 * totLength;
      double paramDistance2 = aParam2 * totLength;
      // First find length1.
      for (i = 0; i < numSegments; i++) {
        currLength = lengths[i];
        if (length1+currLength >= paramDistance1) {
          // The first parameter point is on this segment.
          // Calculate what's left
          ILcdCurve curve = curves.get(i);
          // length2 restarts at the start of the curve holding the first point, so the second walk
          // continues from the same curve.
          length2 = length1;
          length1 += curve.getLength2D(0.0, (paramDistance1 - length1) / currLength);
          if (aParam2 == 1.0) {
            // With aParam2 at 1 the result is the rest of the chain after the first point.
            return totLength - length1;
          }
          while (length2+currLength < paramDistance2) {
            length2 += currLength;
            if (++i >= numSegments) {
              break;
            }
            // Get the next length to calculate with.
            currLength = lengths[i];
          }
          curve = curves.get(i);
          length2 +=
              curve.getLength2D(0.0, (paramDistance2 - length2)/currLength);
          return length2 - length1;
        }
        length1 += currLength;
      }
    }
    // Reached only when no curve's running total reaches aParam1 times the total length, for
    // example when aParam1 is above 1.
    return Double.NaN;
  }

  private double getTotalLength() {
    double length = 0.0;
    for (ILcdCurve curve : curves) {
      length += curve.getLength2D(0.0, 1.0);
    }
    return length;
  }

  public String getInterpolation() {
    // The same constant is returned whatever interpolation the member curves use.
    return "mixed";
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    // The target point is left unchanged when there are no curves or no point is given.
    if (curves.isEmpty() || aPointSFCT == null) {
      return;
    }

    if (aParam == 0.0) {
      aPointSFCT.move3D(curves.get(0).getStartPoint());
    }
    else if (aParam == 1.0) {
      aPointSFCT.move3D(curves.get(curves.size() - 1).getEndPoint());
    }
    else {
      double totLength = getTotalLength();
      double paramDistance = aParam * totLength;
      double length = 0.0;
      double currLength;
      int numSegments = curves.size();
      for (int i = 0; i < numSegments; i++) {
        ILcdCurve curve = curves.get(i);
        currLength = curve.getLength2D(0.0, 1.0);
        if (length+currLength >= paramDistance) {
          // A zero-length curve is evaluated at its start, which avoids dividing by zero.
          double param = currLength == 0.0 ? 0.0 : (paramDistance - length)/currLength;
          curve.computePointSFCT(param, aPointSFCT);
          break;
        }
        length += currLength;
      }
    }
  }

  public ILcdPoint getFocusPoint() {
    ILcdBounds bounds = getBounds();
    // The point is the 2D centre of the bounds: the location moved by half the width and half the
    // height.
    ILcd2DEditablePoint point = bounds.getLocation().cloneAs2DEditablePoint();
    point.translate2D(bounds.getWidth()/2.0,bounds.getHeight()/2.0);
    return point;
  }

  public boolean contains2D(double aX, double aY) {
    for (ILcdCurve curve : curves) {
      if (curve.contains2D(aX, aY)) {
        return true;
      }
    }
    return false;
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    // The bounds test also checks Z, while the curve test is only done in 2D.
    return getBounds().contains3D(aX, aY, aZ) && contains2D(aX, aY);
  }

  public Object clone() {
    TLcdCompositeCurve clone = (TLcdCompositeCurve) super.clone();
    // Each sub-curve is cloned, so editing the clone's curves or list leaves this composite
    // unchanged.
    clone.curves = new ArrayList<>();
    for (ILcdCurve curve : curves) {
      clone.curves.add((ILcdCurve) curve.clone());
    }
    // Cached entries are not carried over into the copy.
    clone.cache = null;
    return clone;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!super.equals(aObject)) return false;
    return curves.equals(((TLcdCompositeCurve)aObject).getCurves());
  }

  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + curves.hashCode();
    return result;
  }

  public ILcdBounds getBounds() {
    if (curves.isEmpty()) {
      // With no curves a new empty XY bounds object is returned on each call.
      return new TLcdXYBounds();
    }
    // Working on a 3D editable clone keeps the first curve's own bounds from being widened by the
    // unions.
    ILcd3DEditableBounds bounds = curves.get(0).getBounds().cloneAs3DEditableBounds();
    for (int i = 1; i < curves.size(); i++) {
      bounds.setTo3DUnion(curves.get(i).getBounds());
    }
    return bounds;
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    int count = 0;
    for (ILcdCurve curve : curves) {
      // The counts of the curves are summed. No check is made for shared end points.
      count += curve.getLineSegmentIntersectionCount(aP1, aP2);
    }
    return count;
  }


  // ILcdCache implementation
  private transient TLcdCache cache;

  /**
   * The cache exists only after the first insert.
   */
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped, so getCachedObject returns null again without a lookup.
      if (cache.size() == 0){
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }
}
