package com.luciad.internal.lucy.addons.drawing.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A geographic meridian: a rhumb line between a start point and an end point
 * that always share the same longitude.
 */
public class MeridianShape implements ILcdCurve, ILcd2DEditablePointList, ILcd2DEditableShape, Cloneable {


  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( MeridianShape.class.getName() );

  // This 2D editable point list is composed of two points.
  public static final int POINT_COUNT = 2;

  // This index is used to refer to the focus point, or "start point", of this meridian.
  public static final int START_INDEX = 0;

  // This index is used to refer to the "end point" of this meridian.
  public static final int END_INDEX = 1;

  private TLcdLonLatPoint startPoint;
  private TLcdLonLatPoint endPoint;

  private ILcd2DEditableBounds fBounds;

  private TLcdLonLatRhumbPolyline rhumbPolyline;

  public MeridianShape( ILcdEllipsoid aEllipsoid ) {
    startPoint = new TLcdLonLatPoint();
    endPoint = new TLcdLonLatPoint();

    // The polyline is built on the very point objects held in startPoint and endPoint, so every
    // later edit to those points also changes the curve that the tangent, length and intersection
    // methods delegate to.
    rhumbPolyline = new TLcdLonLatRhumbPolyline( new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{startPoint, endPoint}, false ), aEllipsoid );
  }

  /**
   * Copies by value through the setters, so the copy shares no points with the source; only the
   * ellipsoid is taken over.
   */
  public MeridianShape( MeridianShape aMeridian ) {
    this( aMeridian.rhumbPolyline.getEllipsoid() );

    // Longitude is set first because setStartLat and setEndLat move each point to the current
    // getLon().
    setLon( aMeridian.getLon() );
    setStartLat( aMeridian.getStartLat() );
    setEndLat( aMeridian.getEndLat() );
  }

  @Override
  public void move2D( ILcdPoint aPoint ) {
    move2D( aPoint.getX(), aPoint.getY() );
  }

  /**
   * Keeps the span between the two latitudes: with start 10 and end 30, a move to y 50 gives start
   * 50 and end 70, then both points take the longitude aX.
   */
  public void move2D( double aX, double aY ) {

    double deltaLat = aY - getStartLat();
    translateStartLat( deltaLat );
    translateEndLat( deltaLat );
    setLon( aX );
  }

  /**
   * Translates this meridian by the given amount expressed in its coordinate system.
   */
  @Override
  public void translate2D( double aDeltaX, double aDeltaY ) {
    translateStartLat( aDeltaY );
    translateEndLat( aDeltaY );
    translateLon( aDeltaX );
  }

  /**
   * Returns the start point of this meridian.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return getPoint( START_INDEX );
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint ) {
    return contains2D( aPoint.getX(), aPoint.getY() );
  }

  @Override
  public boolean contains2D( double aX, double aY ) {
    return getBounds().contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint ) {
    return contains2D( aPoint );
  }

  @Override
  public boolean contains3D( double aX, double aY, double aZ ) {
    return contains2D( aX, aY );
  }

  /**
   * Clones this meridian.
   *
   * @return a clone of this meridian.
   */
  @Override
  public Object clone() {
    try {
      // The shallow copy still refers to this meridian's points and polyline, so each one is
      // replaced below.
      MeridianShape clone = (MeridianShape) super.clone();
      clone.startPoint = (TLcdLonLatPoint) this.startPoint.clone();
      clone.endPoint = (TLcdLonLatPoint) this.endPoint.clone();
      // Bounds are rebuilt lazily from the cloned points on the next getBounds call.
      clone.fBounds = null;
      clone.rhumbPolyline = (TLcdLonLatRhumbPolyline) rhumbPolyline.clone();
      // The cloned polyline is pointed at the cloned points; left as is, it could still follow
      // this meridian's points.
      clone.rhumbPolyline.set2DEditablePointList( new TLcd2DEditablePointList( new ILcd2DEditablePoint[]{clone.startPoint, clone.endPoint}, false ) );
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // This should not occur.
      throw new InternalError();
    }
  }

  /**
   * Returns 2.
   *
   * @return 2.
   */
  @Override
  public int getPointCount() {
    return POINT_COUNT;
  }

  /**
   * Returns the point at the given index.
   * @param aIndex the index of the point. This index should be obtained by the constants START_INDEX
   *               and END_INDEX.
   * @return the start point for START_INDEX, the end point for any other index.
   */
  @Override
  public ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException {
    // Any index other than START_INDEX, negative or too large ones included, returns the end
    // point; no IndexOutOfBoundsException is thrown.
    if ( aIndex == START_INDEX ) return startPoint;
    else return endPoint;
  }

  /**
   * Moves the point at the given index to the given latitude and moves the whole meridian to the given longitude.
   * @param aIndex the index of the point. This index should be obtained by the constants START_INDEX
   *               and END_INDEX.
   * @param aLon the longitude value in decimal degrees.
   * @param aLat the latitude value in decimal degrees.
   */
  @Override
  public void move2DPoint( int aIndex, double aLon, double aLat ) {
    // Moving either point also moves the other one to aLon, so both points keep sharing one
    // longitude.
    if ( aIndex == START_INDEX ) {
      setStartLat( aLat );
    }
    else {
      setEndLat( aLat );
    }
    setLon( aLon );
  }
  @Override
  public void translate2DPoint( int aIndex, double aLon, double aLat ) {
    if ( aIndex == START_INDEX ) {
      translateStartLat( aLat );
    }
    else {
      translateEndLat( aLat );
    }
    translateLon( aLon );
  }

  /**
   * No point is added: inserting just moves the start or end point, so the count stays
   * POINT_COUNT.
   */
  @Override
  public void insert2DPoint( int aIndex, double aLon, double aLat ) {
    if ( aIndex == START_INDEX ) {
      setStartLat( aLat );
    }
    else {
      setEndLat( aLat );
    }
    setLon( aLon );
  }

  /**
   * Does nothing.
   * @param aIndex the index of point to remove.
   */
  @Override
  public void removePointAt( int aIndex ) {
    if ( sLogger.isDebugEnabled() ) sLogger.debug( "removePointAt: do nothing, not supported." );
  }

  public double getStartLat() {
    return startPoint.getLat();
  }

  public double getEndLat() {
    return endPoint.getLat();
  }

  /**
   * The start point holds the shared longitude; the setters keep the end point on the same value.
   */
  public double getLon() {
    return startPoint.getLon();
  }

  /**
   * Every mutator ends by clearing the cached bounds; a new mutator that skips invalidateBounds
   * leaves getBounds returning stale bounds.
   */
  public void setLon( double aLon ) {
    startPoint.move2D( aLon, startPoint.getLat() );
    endPoint.move2D( aLon, endPoint.getLat() );
    invalidateBounds();
  }

  public void translateLon( double aDeltaLon ) {
    startPoint.translate2D( aDeltaLon, 0 );
    endPoint.translate2D( aDeltaLon, 0 );
    invalidateBounds();
  }

  public void setStartLat( double aLat ) {
    startPoint.move2D( getLon(), aLat );
    invalidateBounds();
  }

  public void translateStartLat( double aDeltaLat ) {
    startPoint.translate2D( 0, aDeltaLat );
    invalidateBounds();
  }

  public void setEndLat( double aLat ) {
    endPoint.move2D( getLon(), aLat );
    invalidateBounds();
  }

  public void translateEndLat( double aDeltaLat ) {
    endPoint.translate2D( 0, aDeltaLat );
    invalidateBounds();
  }

  private void invalidateBounds() {
    fBounds = null;
  }

  private boolean hasBounds() {
    return fBounds != null;
  }

  /**
   * The bounds have zero width at the shared longitude and span from the start latitude to the end
   * latitude, in whichever order they lie.
   */
  private void calculateBounds() {

    //calculate union

    fBounds = new TLcdLonLatBounds( getLon(), getStartLat(), 0, 0 );
    fBounds.setTo2DUnion( getLon(), getEndLat(), 0, 0 );
  }

  /**
   * Returns the bounds for this meridian.
   */
  @Override
  public ILcdBounds getBounds() {
    // Built on demand and kept until the next edit clears it.
    if ( !hasBounds() ) {
      calculateBounds();
    }
    return fBounds;
  }

  /**
   * Returns a hash code based on the start point and the end point.
   */
  @Override
  public int hashCode() {
    // The sum is the same when start and end are swapped, but equals still compares start with
    // start and end with end.
    return startPoint.hashCode() + endPoint.hashCode();
  }

  /**
   * Checks whether this meridian shape is equal to the given other object.
   * Returns whether the other object is an instance of this class with an equal start point
   * and an equal end point.
   * @param obj the other object. Can be <code>null</code>.
   * @return  <code>true</code> if the objects are equal, <code>false</code> otherwise.
   */
  @Override
  public boolean equals( Object obj ) {
    return obj instanceof MeridianShape &&
           this.startPoint.equals( ( (MeridianShape) obj ).startPoint ) &&
           this.endPoint.equals( ( (MeridianShape) obj ).endPoint );
  }

  @Override
  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  @Override
  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  @Override
  public String getInterpolation() {
    return "rhumb";
  }

  @Override
  public double getStartTangent2D() {
    return rhumbPolyline.getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return rhumbPolyline.getEndTangent2D();
  }

  @Override
  public double getTangent2D( double aParam ) {
    return rhumbPolyline.getTangent2D( aParam );
  }

  @Override
  public double getLength2D( double aParam1, double aParam2 ) {
    return rhumbPolyline.getLength2D( aParam1, aParam2 );
  }

  @Override
  public void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    rhumbPolyline.computePointSFCT( aParam, aPointSFCT );
  }

  @Override
  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    return rhumbPolyline.getLineSegmentIntersectionCount( aP1, aP2 );
  }

}
