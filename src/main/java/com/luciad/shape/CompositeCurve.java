/*
 * Joins a list of curves end to end and answers curve queries on the whole. A fraction k of the
 * total 2D length is mapped onto one member curve and a local fraction within that curve. Length,
 * tangent and point queries walk the list, summing each member's getLength2D(0, 1). Bounds are the
 * 3D union of the member bounds. The list is exposed mutable through getCurves(), and a lazily
 * created ReferenceCache sits beside it; the cache is dropped on clone and whenever it empties.
 */
package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite curve object, i.e. a curve object composed of multiple curve objects which are joined end-to-end.
 *
 */
public class CompositeCurve extends ALcdShape implements ILcdCompositeCurve, ILcdCache {

  /**
   * Order matters: the first curve supplies the start point and start tangent, the last curve the
   * end ones.
   */
  private ArrayList<ILcdCurve> curves = new ArrayList<ILcdCurve>();

  /**
   * Returns the list of the curves that form this composite curve.
   * @return List of AnnotationShape.
   */
  public List<ILcdCurve> getCurves() {
    // Returns the live list, so adding or removing curves through it changes this shape directly.
    return curves;
  }

  public ILcdPoint getStartPoint() {
    return curves.isEmpty() ? null : curves.get(0).getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return curves.isEmpty() ? null : curves.get(curves.size() - 1).getEndPoint();
  }

  public double getStartTangent2D() {
    return curves.isEmpty() ? 0.0 : curves.get(0).getStartTangent2D();
  }

  public double getEndTangent2D() {
    return curves.isEmpty() ? 0.0 : curves.get(curves.size() - 1).getEndTangent2D();
  }

  public double getTangent2D(double k) {
    if (curves.isEmpty()) {
      // For an empty composite this returns -1, while getStartTangent2D and getEndTangent2D return
      // 0.
      return -1;
    }
    if (k == 0) {
      return getStartTangent2D();
    } else if (k == 1) {
      return getEndTangent2D();
    } else {
      // Turns k into an absolute length. Example: k=0.5 with member lengths 2 and 6 gives 4. The
      // first curve ends at 2 and the second reaches 8 >= 4, so its local fraction is (4-2)/6 =
      // 1/3.
      double length = k * totalLength2D();
      double clength;
      double subcurveL = 0;
      double subcurveLength;
      int nb = curves.size();
      int i = 0;
      for (; i < nb; ++i) {
        ILcdCurve curve = curves.get(i);
        subcurveLength = curve.getLength2D(0, 1);
        if (subcurveL + subcurveLength >= length) {
          clength = (length - subcurveL) / subcurveLength;
          return curve.getTangent2D(clength);
        }
        subcurveL += subcurveLength;
      }
      // Reached when the target length exceeds the summed member lengths, for example when k is
      // above 1.
      return curves.get(curves.size() - 1).getEndTangent2D();
    }
  }

  public double getLength2D(double k1, double k2) {
    // The ordering checks come before the emptiness check, so an empty composite returns 0 when k1
    // == k2 but -1 otherwise.
    if (k1 > k2) {
      return Double.NaN;
    } else if (k1 == k2) {
      return 0.0;
    } else {
      if (curves.isEmpty()) {
        return -1;
      }
      int nb = curves.size();
      int i = 0;
      double total = 0;
      // Each member length is computed once here and reused by both branches below.
      double[] length = new double[curves.size()];
      for (; i < nb; ++i) {
        double v = curves.get(i).getLength2D(0, 1);
        total += v;
        length[i] = v;
      }

      if (k1 == 0) {
        if (k2 == 1) {
          return total;
        } else {
          double curveLength;
          double sum = 0;
          i = 0;
          nb = curves.size();
          curveLength = length[0];
          double longueurMax = k2 * total;

          // Skips whole curves that end before the target; if every curve does, the summed length
          // is returned.
          while (sum + curveLength < longueurMax) {
            sum += curveLength;
            if (++i >= nb) {
              return sum;
            }
            curveLength = length[i];
          }
          ILcdCurve curve = curves.get(i);
          // Local fraction inside the curve where the target falls. Example: lengths 2 and 6 with
          // k2=0.5 give target 4, sum 2 and l=(4-2)/6.
          double l = (longueurMax - sum) / curveLength;
          return sum + curve.getLength2D(0, l);
        }
      } else {
        double longueurMin = k1 * total;
        double longueurMax = k2 * total;
        double sum = 0;
        nb = curves.size();
        for (i = 0; i < nb; ++i) {
          double curveLength = length[i];
          // Finds the curve holding k1's length and measures that position inside it. It then
          // walks forward to the curve holding k2's length and returns the difference of the two
          // positions.
          if (sum + curveLength >= longueurMin) {
            ILcdCurve curve = curves.get(i);
            double l = (longueurMin - sum) / curveLength;
            double coordonnees = sum + curve.getLength2D(0, l);
            if (k2 == 1) {
              return total - coordonnees;
            } else {
              double coordonnee2 = sum;
              // Continues from the curve containing k1; the loop header reloads curveLength for
              // the new index after each step.
              for (; coordonnee2 + curveLength < longueurMax; curveLength = length[i]) {
                coordonnee2 += curveLength;
                if (++i >= nb) {
                  break;
                }
              }
              curve = curves.get(i);
              l = (longueurMax - coordonnee2) / curveLength;
              double c2 = coordonnee2 + curve.getLength2D(0, l);
              return c2 - coordonnees;
            }
          } else {
            sum += curveLength;
          }
        }
      }
      // Reached only when the running sum never reaches k1 * total.
      return Double.NaN;
    }
  }

  private double totalLength2D() {
    double totalLength = 0;
    int nb = curves.size();
    for (int i = 0; i < nb; ++i) {
      totalLength += curves.get(i).getLength2D(0, 1);
    }
    return totalLength;
  }

  public String getInterpolation() {
    return "mixed";
  }

  /**
   * Writes into result instead of allocating; an empty composite or a null result leaves
   * everything untouched.
   */
  public void computePointSFCT(double k, ILcd3DEditablePoint result) {
    if (!curves.isEmpty() && result != null) {
      if (k == 0) {
        result.move3D(curves.get(0).getStartPoint());
      } else if (k == 1) {
        result.move3D(curves.get(curves.size() - 1).getEndPoint());
      } else {
        double length = k * totalLength2D();
        double clength;
        double subcurveL = 0;
        double subcurveLength;
        int nb = curves.size();
        int i = 0;
        for (; i < nb; ++i) {
          ILcdCurve curve = curves.get(i);
          subcurveLength = curve.getLength2D(0, 1);
          if (subcurveL + subcurveLength >= length) {
            // A zero-length member would divide by zero, so its start (fraction 0) is used
            // instead.
            if (subcurveLength == 0) {
              clength = 0;
            } else {
              clength = (length - subcurveL) / subcurveLength;
            }
            curve.computePointSFCT(clength, result);
            return;
          }
          subcurveL += subcurveLength;
        }
      }
    }
  }

  /**
   * Returns the centre of the 2D bounding box, which need not lie on any member curve.
   */
  public ILcdPoint getFocusPoint() {
    ILcdBounds b = getBounds();
    ILcd2DEditablePoint res = b.getLocation().cloneAs2DEditablePoint();
    res.translate2D(b.getWidth() / 2, b.getHeight() / 2);
    return res;
  }

  public boolean contains2D(double x, double y) {
    for (ILcdCurve curve : curves) {
      if (curve.contains2D(x, y)) {
        return true;
      }
    }
    return false;
  }

  public boolean contains3D(double x, double y, double z) {
    // The cheap bounds test runs first; z is checked only against the overall bounds, not per
    // curve.
    return getBounds().contains3D(x, y, z) && contains2D(x, y);
  }

  public Object clone() {
    // Each member is cloned, so the copy's list holds the clones; the cache is not carried over.
    CompositeCurve compositeCurve = (CompositeCurve) super.clone();
    compositeCurve.curves = new ArrayList<ILcdCurve>();
    for (ILcdCurve curve : curves) {
      compositeCurve.curves.add((ILcdCurve) curve.clone());
    }
    compositeCurve.cache = null;
    return compositeCurve;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    CompositeCurve shape = (CompositeCurve) o;
    return curves.equals(shape.getCurves());
  }

  public int hashCode() {
    return 31 * super.hashCode() + curves.hashCode();
  }

  public ILcdBounds getBounds() {
    if (curves.isEmpty()) {
      return new TLcdXYBounds();
    }
    // Starts from cloneAs3DEditableBounds of the first curve and grows it with each later curve's
    // bounds; the union is rebuilt on every call.
    ILcd3DEditableBounds bounds = curves.get(0).getBounds().cloneAs3DEditableBounds();
    for (int i = 1; i < curves.size(); ++i) {
      ILcdCurve curve = curves.get(i);
      bounds.setTo3DUnion(curve.getBounds());
    }
    return bounds;
  }

  public int getLineSegmentIntersectionCount(ILcdPoint a, ILcdPoint b) {
    int count = 0;
    for (ILcdCurve curve : curves) {
      count += curve.getLineSegmentIntersectionCount(a, b);
    }
    return count;
  }

  /**
   * Transient, so it is not serialized. It is created on the first insert and set back to null
   * when a removal leaves it empty or clearCache is called.
   */
  private transient ReferenceCache cache;

  public void insertIntoCache(Object key, Object value) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(key, value);
  }

  public Object getCachedObject(Object key) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  public Object removeCachedObject(Object key) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(key);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
  }

}
