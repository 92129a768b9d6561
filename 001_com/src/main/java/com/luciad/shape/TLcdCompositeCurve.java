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
 * A composite curve is built up out of a list of curves, allowing
 * you to join multiple arbitrary curves together.
 *
 */
public class TLcdCompositeCurve extends ALcdShape
implements ILcdEditableCompositeCurve, ILcdCache {

    /**
     * The cache of this shape.
     */
    private transient TLcdCache cache;

    /**
     * Curves are kept in order from start to end. getCurves returns this list itself, so edits
     * made through it change this curve directly.
     */
    private ArrayList<ILcdCurve> curves = new ArrayList<ILcdCurve>();


    @Override
    public List<ILcdCurve> getCurves() {
        return curves;
    }


    @Override
    public ILcdPoint getStartPoint() {
        // An empty composite has no start or end point and returns null. The tangents below return
        // 0.0 in that case.
        return curves.isEmpty() ? null : curves.get( 0 ).getStartPoint();
    }


    @Override
    public ILcdPoint getEndPoint() {
        return curves.isEmpty() ? null : curves.get( curves.size() - 1 ).getEndPoint();
    }


    @Override
    public double getStartTangent2D() {
        return curves.isEmpty() ? 0.0 : curves.get( 0 ).getStartTangent2D();
    }


    @Override
    public double getEndTangent2D() {
        return curves.isEmpty() ? 0.0 : curves.get( curves.size() - 1 ).getEndTangent2D();
    }


    @Override
    public double getLength2D( final double aParam1, final double aParam2 ) {
        // Parameters run over the whole composite in proportion to 2D length. If aParam1 exceeds
        // aParam2 the result is NaN. Equal parameters give 0, and an empty composite gives -1.
        if ( aParam1 > aParam2 ) {
            return Double.NaN;
        }

        if ( aParam1 == aParam2 ) {
            return 0.0;
        }

        if ( curves.isEmpty() ) {
            return -1;
        }

        final int numSegments = curves.size();

        double totLength = 0;

        // Store segments' lengths in a small array, just to know them and be able to compute ratios:
        final double[] lengths = new double[curves.size()];

        for ( int i = 0; i < numSegments; i++ ) {
            final ILcdCurve curve = curves.get( i );

            final double len = curve.getLength2D( 0.0, 1.0 );

            totLength += len;

            lengths[i] = len;
        }

        double length = 0;

        // Optimize one special case:
        if ( aParam1 == 0.0 ) {
            if ( aParam2 == 1.0 ) {
                return totLength;
            }

            int i = 0;

            double currLength = lengths[i];

            // Example: with lengths 4 and 6 the total is 10, and aParam2 0.7 gives distance 7. The
            // first curve counts in full (4), and the second is measured up to local parameter (7
            // - 4) / 6 = 0.5.
            final double paramDistance2 = aParam2 * totLength;

            while ( length + currLength < paramDistance2 ) {
                length += currLength;

                i++;

                if ( i >= numSegments ) {
                    // The distance lies beyond the last curve, so the lengths of all curves are
                    // returned.
                    return length;
                }

                currLength = lengths[i];
            }

            ILcdCurve curve = curves.get( i );

            length += curve.getLength2D( 0.0, ( paramDistance2 - length ) / currLength );

            return length;
        }

        final double paramDistance1 = aParam1 * totLength;

        final double paramDistance2 = aParam2 * totLength;

        for ( int i = 0; i < numSegments; i++ ) {
            double currLength = lengths[i];

            if ( length + currLength >= paramDistance1 ) {
                ILcdCurve curve = curves.get( i );

                final double l1 = length;

                // length becomes the distance from the start of the composite to aParam1. l1 keeps
                // the start of the curve that contains that point.
                length += curve.getLength2D( 0.0, ( paramDistance1 - length ) / currLength );

                // Shortcut when the range extends to the end of the curve
                if ( aParam2 == 1.0 ) {
                    // With aParam2 at 1.0 the result is everything after aParam1.
                    return totLength - length;
                }

                double l2 = l1;

                // Finds the curve containing aParam2, starting at the curve that holds aParam1.
                while ( l2 + currLength < paramDistance2 ) {
                    l2 += currLength;

                    i++;

                    if ( i >= numSegments ) {
                        break;
                    }

                    currLength = lengths[i];
                }

                curve = curves.get( i );

                l2 += curve.getLength2D( 0.0, ( paramDistance2 - l2 ) / currLength );

                // Both positions are measured from the start of the composite, so their difference
                // is the length between the parameters.
                return l2 - length;
            }

            length += currLength;
        }

        // Reached only when no curve reaches paramDistance1, for example when aParam1 is above 1
        // or NaN.
        return Double.NaN;
    }

  private double computeTotalLength() {
    double length = 0;
    for (ILcdCurve curve : curves) {
      length += curve.getLength2D(0.0, 1.0);
    }
    return length;
  }

  @Override
  public String getInterpolation() {
        return "mixed";
    }


    @Override
    public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
        // Nothing is written for an empty composite or a null target point.
        if ( curves.isEmpty() || aPointSFCT == null ) {
            return;
        }

        // Exact parameters 0 and 1 take the end points directly, without any length computation.
        if ( aParam == 0.0 ) {
            aPointSFCT.move3D( curves.get( 0 ).getStartPoint() );
            return;
        }

        if ( aParam == 1.0 ) {
            aPointSFCT.move3D( curves.get( curves.size() - 1 ).getEndPoint() );
            return;
        }

        // Between 0 and 1: find the curve that contains the parameter

        final double totLength = computeTotalLength();
        final double paramDistance = aParam * totLength;

        final int numSegments = curves.size();

        double length = 0;

        // If no curve reaches paramDistance, as for aParam above 1 or NaN, aPointSFCT is left
        // unchanged.
        for ( int i = 0; i < numSegments; i++ ) {
            final ILcdCurve curve = curves.get( i );

            final double currLength = curve.getLength2D( 0.0, 1.0 );

            if ( length + currLength >= paramDistance ) {
                // A zero-length curve gets local parameter 0, which avoids dividing by zero.
                double param = currLength == 0.0 ? 0.0 : ( paramDistance - length ) / currLength;

                curve.computePointSFCT( param, aPointSFCT );

                return;
            }

            length += currLength;
        }
    }

    /**
     * Returns a default focus point for this shape: the center of the bounds.
     *
     * @return a default focus point for this shape.
     */
    @Override
    public ILcdPoint getFocusPoint() {
        ILcdBounds bounds = getBounds();

        ILcd2DEditablePoint point = bounds.getLocation().cloneAs2DEditablePoint();

        // Moves the point from the bounds' location by half the width and height, giving the
        // center of the bounds.
        point.translate2D(bounds.getWidth() / 2.0, bounds.getHeight() / 2.0);
        return point;
    }

    @Override
    public boolean contains2D( double aX, double aY ) {
        for ( ILcdCurve curve : curves ) {
            if ( curve.contains2D( aX, aY ) ) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean contains3D( double aX, double aY, double aZ ) {
        // Requires both the 3D bounds test and a 2D hit on one of the curves. The z value is
        // checked only against the bounds.
        return getBounds().contains3D( aX, aY, aZ ) && contains2D( aX, aY );
    }


    @Override
    public Object clone() {
        try {
            TLcdCompositeCurve clone = (TLcdCompositeCurve) super.clone();
            // The clone gets its own list of cloned curves, so neither curve's list affects the
            // other.
            clone.curves = new ArrayList<ILcdCurve>();

            for ( ILcdCurve curve : curves ) {
                clone.curves.add( (ILcdCurve) curve.clone() );
            }

            clone.cache = null;

            return clone;
        } catch ( Throwable e ) {
            throw sneakyThrow( e );
        }
    }


    @Override
    public boolean equals( Object aObject ) {
        if ( this == aObject ) {
            return true;
        }

        return super.equals( aObject ) && curves.equals( ( (TLcdCompositeCurve) aObject ).getCurves() );
    }


    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + curves.hashCode();
        return result;
    }

    /**
     * Returns the bounds of this composite curve
     * @return this composite curve's bounding box
     */
    @Override
    public ILcdBounds getBounds()
    {
        if (curves.isEmpty())
        {
            return new TLcdXYBounds();
        }
        // Unions build up in the editable bounds returned by cloneAs3DEditableBounds, not in the
        // first curve's bounds object.
        ILcd3DEditableBounds bounds = curves.get(0).getBounds().cloneAs3DEditableBounds();
        for (int i = 1; i < curves.size(); i++)
        {
          bounds.setTo3DUnion(curves.get(i).getBounds());
        }
        return bounds;
    }

    /**
     * Returns the number of intersections between the line segment and this shape.
     * @param aP1 the start point of the line segment
     * @param aP2 the end point of the line segment
     * @return the number of intersections between the line segment and this shape.
     */
    @Override
    public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
      int count = 0;
      for (ILcdCurve curve : curves) {
        // Intersections are summed curve by curve.
        count += curve.getLineSegmentIntersectionCount(aP1, aP2);
      }
      return count;
    }

// cache support stuff

  /**
   * Inserts aObject into this shape's cache associated with aKey.
   * @param aKey A key object.
   * @param aObject An object to insert into the cache associated with the key.
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created only on the first insert.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  /**
   * Returns this cache's object with a specified key. If there is no object with the specified key, <code>null</code> will be returned.
   * @param aKey A key object.
   * @return The object associated with the key, or <code>null</code> if there is no such
   * object.
   */
  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * Removes this cache's object with a specified key. If there is no object with the specified key, <code>null</code> will be returned.
   * @param aKey A key object.
   * @return The object associated with the key, or <code>null</code> if there is no such
   * object's.
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped, leaving the same state as a cache that was never used.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  /**
   * Clears this cache.
   */
  @Override
  public void clearCache() {
    cache = null;
  }

  /**
   * Rethrows the given throwable unchanged, without wrapping it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast lets a checked throwable pass through clone undeclared. This method never
    // returns normally.
    throw (T) aThrowable;
  }

}
