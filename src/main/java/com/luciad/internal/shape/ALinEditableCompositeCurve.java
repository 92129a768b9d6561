/*
 * Derives all curve geometry of an editable composite curve from the sub curve list returned by
 * getCurves(), which subclasses supply. Start and end points and end tangents come from the first
 * and last sub curve. A parameter in [0,1] is turned into a distance along the summed 2D lengths
 * of all sub curves, and then into a local parameter on the first sub curve that reaches that
 * distance. computeLengthAt does this walk for both length and point queries, and getTangent2D
 * repeats it for tangents. Bounds are the 3D union of the sub curve bounds, and containment and
 * intersection counts are taken over the sub curves.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Abstract base class for editable composite curves, computing its geometry from its list of sub curves.
 */
public abstract class ALinEditableCompositeCurve extends ALcdShape implements ILcdEditableCompositeCurve {

  /**
   * With no sub curves there is no start point, so null is returned; getEndPoint below does the
   * same.
   */
  public ILcdPoint getStartPoint() {
    return getCurves().isEmpty() ? null : getCurves().get( 0 ).getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return getCurves().isEmpty() ? null : getCurves().get( getCurves().size() - 1 ).getEndPoint();
  }

  public double getStartTangent2D() {
    return getCurves().isEmpty() ? 0.0 : getCurves().get( 0 ).getStartTangent2D();
  }

  public double getEndTangent2D() {
    return getCurves().isEmpty() ? 0.0 : getCurves().get( getCurves().size() - 1 ).getEndTangent2D();
  }

  public double getTangent2D( double aParam ) {
    if ( getCurves().isEmpty() ) {
      return -1.0;
    }
    // Exact parameters 0 and 1 take the end tangents directly and skip the length walk.
    if ( aParam == 0.0 ) {
      return getCurves().get( 0 ).getStartTangent2D();
    }
    if ( aParam == 1.0 ) {
      return getCurves().get( getCurves().size() - 1 ).getEndTangent2D();
    }

    // Walks the sub curves until the running length reaches aParam times the total. For example,
    // with lengths 3 and 7 and aParam 0.5 the target distance is 5: the first curve ends at 3, so
    // the second is queried at local parameter (5 - 3) / 7 = 2/7.
    double totLength = computeTotalLength();
    double paramDistance = aParam * totLength;

    int numSegments = getCurves().size();
    double length = 0.0;
    for ( int i = 0; i < numSegments; i++ ) {
      ILcdCurve curve = getCurves().get( i );
      double currLength = curve.getLength2D( 0.0, 1.0 );
      if ( length + currLength >= paramDistance ) {
        return curve.getTangent2D( ( paramDistance - length ) / currLength );
      }
      length += currLength;
    }
    // Reached when no sub curve reaches the target distance, for example when aParam is above 1.
    return getCurves().get( getCurves().size() - 1 ).getEndTangent2D();
  }

  /**
   * Reversed parameters give NaN. A single sub curve is asked directly, so its own
   * parameterisation is kept; otherwise the result is the difference of two distances measured
   * from the start.
   */
  public double getLength2D( double aParam1, double aParam2 ) {
    if ( aParam1 > aParam2 ) {
      return Double.NaN;
    }
    if ( aParam1 == aParam2 ) {
      return 0.0;
    }
    if ( getCurves().size() == 1 ) {
      return getCurves().get( 0 ).getLength2D( aParam1, aParam2 );
    }

    double length1 = computeLengthAt( aParam1, null );
    double length2 = computeLengthAt( aParam2, null );
    return length2 - length1;
  }

  /**
   * Sums each sub curve's full 2D length; the total is recomputed on every call.
   */
  private double computeTotalLength() {
    double length = 0.0;
    for ( ILcdCurve curve : getCurves() ) {
      length += curve.getLength2D( 0.0, 1.0 );
    }
    return length;
  }

  public String getInterpolation() {
    return "mixed";
  }

  /**
   * A single sub curve is evaluated at aParam directly; otherwise the length walk places the point
   * and its returned length is ignored.
   */
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    if ( getCurves().size() == 1 ) {
      getCurves().get( 0 ).computePointSFCT( aParam, aPointSFCT );
      return;
    }
    computeLengthAt( aParam, aPointSFCT );
  }

  /**
   * Returns the length along the curve up to the given parameter and, if a point is given,
   * moves it to the location at that parameter.
   */
  private double computeLengthAt( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    // With no sub curves this returns -1 and leaves the point unmoved.
    if ( getCurves().isEmpty() ) {
      return -1.0;
    }
    if ( aParam == 0.0 ) {
      if ( aPointSFCT != null ) {
        aPointSFCT.move3D( getCurves().get( 0 ).getStartPoint() );
      }
      return 0.0;
    }
    if ( aParam == 1.0 ) {
      if ( aPointSFCT != null ) {
        aPointSFCT.move3D( getCurves().get( getCurves().size() - 1 ).getEndPoint() );
      }
      return computeTotalLength();
    }

    double totLength = computeTotalLength();
    double paramDistance = aParam * totLength;

    int numSegments = getCurves().size();
    double length = 0.0;
    for ( int i = 0; i < numSegments; i++ ) {
      ILcdCurve curve = getCurves().get( i );
      double currLength = curve.getLength2D( 0.0, 1.0 );
      // The local parameter is the leftover distance divided by this curve's length; the returned
      // value adds the partial length measured on this curve itself.
      if ( length + currLength >= paramDistance ) {
        if ( aPointSFCT != null ) {
          curve.computePointSFCT( ( paramDistance - length ) / currLength, aPointSFCT );
        }
        return length + curve.getLength2D( 0.0, ( paramDistance - length ) / currLength );
      }
      length += currLength;
    }
    return getCurves().size() - 1;
  }

    /**
     * Centre of the bounds: a clone of the bounds location, moved by half the width and half the
     * height, so the bounds themselves are not changed.
     */
    public ILcdPoint getFocusPoint() {
      ILcdBounds bounds = getBounds();
      if(bounds==null) return null;
      ILcd2DEditablePoint ret = bounds.getLocation().cloneAs2DEditablePoint();
      ret.move2D( bounds.getLocation().getX() + bounds.getWidth() / 2, bounds.getLocation().getY() + bounds.getHeight() / 2);
      return ret;
    }

  /**
   * A point is contained when any sub curve contains it, so a curve with no sub curves contains
   * nothing.
   */
  public boolean contains2D( double aX, double aY ) {
    for ( ILcdCurve curve : getCurves() ) {
      if ( curve.contains2D( aX, aY ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * The 3D bounds check adds the Z range test on top of the 2D test.
   */
  public boolean contains3D( double aX, double aY, double aZ ) {
    return getBounds().contains3D( aX, aY, aZ ) && contains2D( aX, aY );
  }

  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    // Equality needs both the superclass check and equal sub curve lists.
    return super.equals( aObject ) && getCurves().equals( ( ( ALinEditableCompositeCurve ) aObject ).getCurves() );
  }

  /**
   * Combines the superclass hash with the hash of the sub curve list, matching equals.
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + getCurves().hashCode();
    return result;
  }

  /**
   * With no sub curves a new empty XY bounds is returned. Otherwise a 3D editable clone of the
   * first sub curve's bounds is grown by each sub curve's bounds, so the sub curves' own bounds
   * are not altered.
   */
  public ILcdBounds getBounds() {
    if ( getCurves().isEmpty() ) {
      return new TLcdXYBounds();
    }
    ILcd3DEditableBounds bounds = getCurves().get( 0 ).getBounds().cloneAs3DEditableBounds();
    for ( ILcdCurve curve : getCurves() ) {
      bounds.setTo3DUnion( curve.getBounds() );
    }
    return bounds;
  }

  /**
   * The result is the sum of the counts from all sub curves.
   */
  public int getLineSegmentIntersectionCount( final ILcdPoint aP1, final ILcdPoint aP2 ) {
    int count = 0;
    for ( ILcdCurve curve : getCurves() ) {
      count += curve.getLineSegmentIntersectionCount( aP1, aP2 );
    }
    return count;
  }

}
