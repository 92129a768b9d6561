package com.luciad.projection;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * This abstract reference implementation of the <code>ILcdProjection</code> interface can be used
 * as a base class for all projections.
 */
public abstract class ALcdProjection
    implements ILcdProjection, Cloneable {

  /**
   * Helper object to dispatch <code>PropertyChangeEvent</code>s to <code>PropertyChangeListener</code>s.
   * It also contains the list of <code>PropertyChangeListener</code>s.
   */
  protected TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  /**
   * The dispatcher is created lazily on the first listener, so firePropertyChangeEvent must
   * tolerate a null dispatcher.
   */
  public void addPropertyChangeListener(
      PropertyChangeListener aPropertyChangeListener ) {
    if ( fPropertyChangeDispatcher == null ) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    if ( fPropertyChangeDispatcher != null ) {
      fPropertyChangeDispatcher.removePropertyChangeListener( aPropertyChangeListener );
    }
  }

  public void lonlatheight2worldOnEllipsoidSFCT( ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT )
      throws TLcdOutOfBoundsException {
    // Ellipsoid variants map onto the sphere variants using the ellipsoid's auxiliary radius;
    // subclasses needing true ellipsoid math must override these.
    lonlatheight2worldOnSphereSFCT( aLLHP, aEllipsoid.getAuxRadius(), aXYPointSFCT );
  }

  public void world2lonlatOnEllipsoidSFCT( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT )
      throws TLcdOutOfBoundsException {
    world2lonlatOnSphereSFCT( aXYPoint, aEllipsoid.getAuxRadius(), aLLPointSFCT );
  }

  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT ) {
    world2DEditableBoundsOnSphereSFCT( aEllipsoid.getAuxRadius(), aWorldBoundsSFCT );
  }

  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {
    return inWorldBoundsOnSphere( aXYPoint, aEllipsoid.getAuxRadius() );
  }

  /**
   * Width in degrees at which bisection stops, which bounds the precision of the reported
   * boundaries.
   */
  private static final double EPSILON = 1e-5;
  /**
   * Width in degrees at which the search for the intervals that hold a boundary stops. A line
   * without boundaries has all its intervals down to this width visited, so it stays coarse.
   */
  private static final double SEARCH_EPSILON = 1.0;
  // First calculates an accurate approximation of the true longitude bounds of this
  // projection at the specified latitude and returns these in the result array. Then
  // a less accurate approximation of the false longitude bounds at the specified latitude
  // are returned.
  public double[][] boundaryLons( double aLatitude ) {
    // If both the lower (i.e. -180) and upper (i.e. 180) longitude bound are in the
    // bounds of this projection, then this projection has one true bounds interval
    // [t0, t1]. Therefore the number of true bounds intervals is 1.
    // |f1| -f0[        t1     ]f1      f0|
    //__________________.____________________
    // --180 -135 -90 -45 0 45 90 135 180 --
    // If on the other hand one of these longitude bounds is in the bounds of this
    // projection, than this projection has n + 1 interrupt bounds intervals, with
    // each two false bounds [f0, f1] enclosing one true bounds [t0, t1], where n is
    // the number of true bounds interval. There is one more false bounds than true
    // bounds, because the last false bounds wraps around 180 and will be one single
    // false bounds interval.
    // |f1        t1]f0 |f1   |f0  [t1      f0|
    //____________.______________.______________
    // --180 -135 -90 -45 0 45 90 135 180 --

    boolean inB0 = inLonLatBounds( new TLcdLonLatPoint( -180.0, aLatitude ) );
    // Only the in-bounds state at the two ends of the range is sampled before choosing the search
    // strategy.
    boolean inB1 = inLonLatBounds( new TLcdLonLatPoint( 180.0, aLatitude ) );
    bisectInterval ivl = new bisectInterval( -180.0, 180.0, inB0, inB1 );
    double[][] res;
    // Different end states guarantee at least one transition, so one bisection of the whole range
    // isolates one boundary.
    if ( inB0 != inB1 ) {
      // There is only 1 true bounds interval, thus we only have to bisect the whole
      // longitude interval [-180..180].
      double[] lons = bisectLonInterval( aLatitude, ivl, EPSILON );
      res = new double[1][2];
      res[0][0] = lons[0];
      res[0][1] = lons[1];
    }
    else {
      // There is more then one true bounds interval. That is why we have to find all
      // the false bounds. For this, we first have to bisect the whole longitude interval
      // [-180..180] so that the results clearly distinguish the n + 1 false bounds.
      Vector<bisectInterval> ivls = new Vector<bisectInterval>();
      // The Vector is consumed by findBisectLonIntervals as a work queue and must hold at least
      // this one interval.
      ivls.addElement( ivl ); // [-180..180]
      bisectInterval[] biIvls = findBisectLonIntervals( aLatitude, ivls, SEARCH_EPSILON );
      // Now we can bisect each of the n + 1 false bounds.
      res = new double[biIvls.length][2];
      // Each returned subinterval is expected to contain a transition, so each is bisected down to
      // one boundary pair.
      for ( int i = 0; i < biIvls.length; i++ ) {
        double[] lons = bisectLonInterval( aLatitude, biIvls[i], EPSILON );
        res[i][0] = lons[0];
        res[i][1] = lons[1];
      }
    }

    return res;
  }

  // First calculates an accurate approximation of the true latitude bounds of this
  // projection at the specified longitude and returns these in the result array. Then
  // a less accurate approximation of the false latitude bounds at the specified longitude
  // are returned.
  public double[][] boundaryLats( double aLongitude ) {
    // The same reasoning is valid for the latitude bounds as for the longitude bounds.
    boolean inB0 = inLonLatBounds( new TLcdLonLatPoint( aLongitude, -90.0 ) );
    // Same strategy as boundaryLons, over the range -90 to 90 at a fixed longitude.
    boolean inB1 = inLonLatBounds( new TLcdLonLatPoint( aLongitude, 90.0 ) );
    bisectInterval ivl = new bisectInterval( -90.0, 90.0, inB0, inB1 );
    double[][] res;
    if ( inB0 != inB1 ) {
      double[] lats = bisectLatInterval( aLongitude, ivl, EPSILON );
      res = new double[1][2];
      res[0][0] = lats[0];
      res[0][1] = lats[1];
    }
    else {
      Vector<bisectInterval> ivls = new Vector<bisectInterval>();
      ivls.addElement( ivl );
      bisectInterval[] biIvls = findBisectLatIntervals( aLongitude, ivls, SEARCH_EPSILON );
      res = new double[biIvls.length][2];
      for ( int i = 0; i < biIvls.length; i++ ) {
        double[] lats = bisectLatInterval( aLongitude, biIvls[i], EPSILON );
        res[i][0] = lats[0];
        res[i][1] = lats[1];
      }
    }

    return res;
  }

  //
  // Object overrides.
  //

  /**
   * Creates a clone of this <code>ALcdProjection</code> object. Use this method only as a copy
   * constructor.
   * <p>
   * The <code>PropertyChangeListener</code>s who have registered with this
   * <code>ALcdProjection</code> will have no difference with the
   * <code>PropertyChangeListener</code>s registered with the original
   * <code>ALcdProjection</code>.
   *
   * @return a clone of this <code>ALcdProjection</code> object.
   */
  public Object clone() {
    // Shallow copy: fPropertyChangeDispatcher is shared, so the clone and the original notify the
    // same listeners.
    try {
      // Just use the default cloner.
      return super.clone();
    }
    catch ( CloneNotSupportedException ex ) {
      // We should never come here.
      throw new InternalError( ex.toString() );
    }
  }

  /**
   * Dispatches <code>aPropertyChangeEvent</code> to all registered listeners.
   *
   * @param aPropertyChangeEvent the property change event.
   */
  protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
    // No dispatcher means no listener was ever added, so there is nothing to notify.
    if ( fPropertyChangeDispatcher != null ) {
      fPropertyChangeDispatcher.dispatch( aPropertyChangeEvent );
    }
  }

  // Helper methods for the code that tries to identify all the true (finite) and
  // false (interrupt) longitude and latitude bounds.

  // Recursively cuts all non-uniform intervals into two parts in order to try to
  // make them more uniform (i.e. intervals which are completely in the bounds
  // of this projection or intervals which are completely outside the bounds of
  // this projection).
  protected bisectInterval[] findBisectLonIntervals( double aLat, Vector aLonIntervals, double aDelta ) {
    // Get the first longitude interval.
    bisectInterval ivl0 = (bisectInterval) aLonIntervals.firstElement();
    // The queue is processed breadth-first: intervals are taken from the front and halves appended
    // at the back.
    aLonIntervals.removeElementAt( 0 );
    // We stop when all intervals are too small to cut into any smaller interval.
    while ( ivl0.fVal1 - ivl0.fVal0 < aDelta && !aLonIntervals.isEmpty() ) {
      ivl0 = (bisectInterval) aLonIntervals.firstElement();
      aLonIntervals.removeElementAt( 0 );
    }
    // If all intervals are too small, we are finished with this recursion.
    if ( ivl0.fVal1 - ivl0.fVal0 < aDelta ) {
      // Reached only when the queue is exhausted and the last interval taken is also too small
      // to cut.
      return new bisectInterval[0];
    }

    // Cut this longitude interval into two parts.
    double mid = ( ivl0.fVal0 + ivl0.fVal1 ) / 2.0;
    boolean midInBounds = inLonLatBounds( new TLcdLonLatPoint( mid, aLat ) );
    bisectInterval ivl1 = new bisectInterval( ivl0.fVal0, mid, ivl0.fInB0, midInBounds );
    bisectInterval ivl2 = new bisectInterval( mid, ivl0.fVal1, midInBounds, ivl0.fInB1 );
    // Check if this cut has generated two uniform intervals. In this case we are
    // finished with this cut branch of the recursion and return the two new intervals.
    if ( midInBounds != ivl0.fInB0 ) {
      bisectInterval[] bi = new bisectInterval[2];
      bi[0] = ivl1;
      bi[1] = ivl2;
      return bi;
    }
    // Add the new intervals to the total list of all non-uniform longitude intervals
    // that have been constructed so far and restart the recursion.
    else {
      aLonIntervals.addElement( ivl1 );
      aLonIntervals.addElement( ivl2 );
      // Recursion depth grows with the number of cuts: one call per interval taken from the queue,
      // at most about 1000 with SEARCH_EPSILON over 360 degrees.
      return findBisectLonIntervals( aLat, aLonIntervals, aDelta );
    }
  }

  // Recursively cuts all non-uniform intervals into two parts in order to try to
  // make them more uniform (i.e. intervals which are completely in the bounds
  // of this projection or intervals which are completely outside the bounds of
  // this projection).
  protected bisectInterval[] findBisectLatIntervals( double aLon, Vector aLatIntervals, double aDelta ) {
    // Same queue-based search as findBisectLonIntervals, sampling latitudes at a fixed longitude.
    bisectInterval ivl0 = (bisectInterval) aLatIntervals.firstElement();
    aLatIntervals.removeElementAt( 0 );
    while ( ivl0.fVal1 - ivl0.fVal0 < aDelta &&
            !aLatIntervals.isEmpty() ) {
      ivl0 = (bisectInterval) aLatIntervals.firstElement();
      aLatIntervals.removeElementAt( 0 );
    }
    if ( ivl0.fVal1 - ivl0.fVal0 < aDelta ) {
      return new bisectInterval[0];
    }
    double mid = ( ivl0.fVal0 + ivl0.fVal1 ) / 2.0;
    boolean midInBounds = inLonLatBounds( new TLcdLonLatPoint( aLon, mid ) );
    bisectInterval ivl1 = new bisectInterval( ivl0.fVal0, mid, ivl0.fInB0, midInBounds );
    bisectInterval ivl2 = new bisectInterval( mid, ivl0.fVal1, midInBounds, ivl0.fInB1 );
    // Returns the two halves around the first transition found; when none is found before the
    // queue runs short, the result is empty.
    if ( midInBounds != ivl0.fInB0 ) {
      bisectInterval[] bi = new bisectInterval[2];
      bi[0] = ivl1;
      bi[1] = ivl2;
      return bi;
    }
    else {
      aLatIntervals.addElement( ivl1 );
      aLatIntervals.addElement( ivl2 );
      return findBisectLatIntervals( aLon, aLatIntervals, aDelta );
    }
  }

  // Recursively cuts the longitude interval into two parts in order to try to
  // isolate the true or false bounds interval inside it.
  protected double[] bisectLonInterval( double aLat, bisectInterval aIvl, double aDelta ) {
    // We stop when the interval is smaller than an adjustable width. In this case
    // we choose the furthest interval bound that is still inside the bounds of this
    // projection. (We could as well have chosen the first interval bound that is
    // outside the bounds of this projection).
    if ( aIvl.fVal1 - aIvl.fVal0 < aDelta ) {
      double[] lons = new double[2];
      // The returned pair is the in-bounds end and the midpoint, so the result lies within aDelta
      // of the transition; e.g. [10, 10.000008] with the left end in bounds gives [10, 10.000004].
      if ( aIvl.fInB0 ) {
        lons[0] = aIvl.fVal0;
        lons[1] = ( aIvl.fVal0 + aIvl.fVal1 ) / 2.0;
        return lons;
      }
      else {
        lons[1] = aIvl.fVal1;
        lons[0] = ( aIvl.fVal0 + aIvl.fVal1 ) / 2.0;
        return lons;
      }
    }

    // Cut this interval into two parts.
    double mid = ( aIvl.fVal0 + aIvl.fVal1 ) / 2.0;
    boolean midInBounds = inLonLatBounds( new TLcdLonLatPoint( mid, aLat ) );
    // If the middle has the same in-bounds state as the upper bound, the transition
    // lies in the left part of the original interval, so recursively bisect that part.
    if ( midInBounds == aIvl.fInB1 ) {
      return bisectLonInterval( aLat, new bisectInterval( aIvl.fVal0, mid, aIvl.fInB0, midInBounds ), aDelta );
    }
    // Else recursively bisect the right part of the original interval.
    else {
      return bisectLonInterval( aLat, new bisectInterval( mid, aIvl.fVal1, midInBounds, aIvl.fInB1 ), aDelta );
    }
  }

  // Recursively cuts the latitude interval into two parts in order to try to
  // isolate the true or false bounds interval inside it.
  protected double[] bisectLatInterval( double aLon, bisectInterval aIvl, double aDelta ) {
    // Same stopping rule as bisectLonInterval: the pair spans the in-bounds end and the midpoint.
    if ( aIvl.fVal1 - aIvl.fVal0 < aDelta ) {
      double[] lats = new double[2];
      if ( aIvl.fInB0 ) {
        lats[0] = aIvl.fVal0;
        lats[1] = ( aIvl.fVal0 + aIvl.fVal1 ) / 2.0;
        return lats;
      }
      else {
        lats[1] = aIvl.fVal1;
        lats[0] = ( aIvl.fVal0 + aIvl.fVal1 ) / 2.0;
        return lats;
      }
    }
    double mid = ( aIvl.fVal0 + aIvl.fVal1 ) / 2.0;
    boolean midInBounds = inLonLatBounds( new TLcdLonLatPoint( aLon, mid ) );
    // Keeps the half whose ends still differ in state, assuming the interval ends differ.
    if ( midInBounds == aIvl.fInB1 ) {
      return bisectLatInterval( aLon, new bisectInterval( aIvl.fVal0, mid, aIvl.fInB0, midInBounds ), aDelta );
    }
    else {
      return bisectLatInterval( aLon, new bisectInterval( mid, aIvl.fVal1, midInBounds, aIvl.fInB1 ), aDelta );
    }
  }

  // Helper class for the code that tries to identify all the true and false
  // bounds.
  protected static class bisectInterval {
    /**
     * Immutable; fInB0 and fInB1 record whether fVal0 and fVal1 are inside the projection bounds,
     * so they are never resampled.
     */
    public bisectInterval( double aVal0, double aVal1, boolean aInBounds0, boolean aInBounds1 ) {
      fVal0 = aVal0;
      fVal1 = aVal1;
      fInB0 = aInBounds0;
      fInB1 = aInBounds1;
    }

    public final double fVal0;
    public final double fVal1;
    public final boolean fInB0;
    public final boolean fInB1;
  }
  
  static int hashDouble(double aDouble) {
    // Same folding of the 64 bits to 32 as Double.hashCode, so 0.0 and -0.0 hash differently even
    // though == treats them as equal.
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32)); 
  }

}
