package com.luciad.internal.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.projection.ALcdProjection;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * Utility class that represents the projection part of a grid reference.
 * <p/>
 * This class is not thread-safe.
 *
 */
public final class TLinFittedProjection extends ALcdProjection implements Cloneable {

  /**
   * The base projection and grid util both come from the base reference passed to the constructor.
   */
  private ILcdProjection fBaseProjection;
  private ILinMathTransform baseToDerived;
  private ILinMathTransform derivedToBase;
  private TLcdGridReferenceUtil gridReferenceUtil;

  /**
   * Both transforms start as identity, so the projection works before loadProperties supplies the
   * real ones.
   */
  TLinFittedProjection( ILcdGridReference aBaseReference ) {
    fBaseProjection = aBaseReference.getProjection();
    gridReferenceUtil = new TLcdGridReferenceUtil( aBaseReference );
    baseToDerived = new TLinAffineMathTransform( new AffineTransform() );
    derivedToBase = new TLinAffineMathTransform( new AffineTransform() );
  }

  TLinFittedProjection( ILcdGridReference aBaseReference,
                        ILinMathTransform aBaseToDerived, ILinMathTransform aDerivedToBase ) {
    // Transforms are kept by reference, not copied; changes made through the getters affect this
    // projection.
    this.baseToDerived = aBaseToDerived;
    this.derivedToBase = aDerivedToBase;
    fBaseProjection = aBaseReference.getProjection();
    gridReferenceUtil = new TLcdGridReferenceUtil( aBaseReference );
  }

  /**
   * Returns the ILinMathTransform for the base reference system to the specialized
   * reference system.
   *
   * @return the ILinMathTransform for the base to the derived reference system.
   */
  public ILinMathTransform getBaseToDerived() {
    return baseToDerived;
  }

  /**
   * Returns the MathTransormer from the specialized reference system to the base
   * reference system. This is the inverse of the MathTransformer for the base to the specialized
   * reference system.
   *
   * @return the ILinMathTransform for the derived to the base reference system.
   */
  public ILinMathTransform getDerivedToBase() {
    return derivedToBase;
  }

  public boolean isAllInBounds() {
    return fBaseProjection.isAllInBounds();
  }

  public boolean isContinuous() {
    return fBaseProjection.isContinuous();
  }

  public ILcdPoint getOrigin() {
    return fBaseProjection.getOrigin();
  }

  /**
   * This implementation of the ALcdProjection method does not perform a direct
   * conversion from geographic to world coordinates: it calls the corresponding
   * method of the proxied projection and then performs an additional conversion into
   * the grid coordinates of the grid reference system.
   *
   * @throws TLcdOutOfBoundsException if the geographic coordinates cannot be projected onto the
   *                                  world coordinates
   */

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {

    // Project to original coordinates.
    ILcd2DEditablePoint world_point = new TLcdXYPoint();
    // Forward chain: base projection to base world coordinates, then to base grid coordinates,
    // then baseToDerived. The world2lonlat methods apply the inverse steps in the opposite order
    // and must stay mirrored.
    fBaseProjection.lonlatheight2worldOnSphereSFCT( aLLHP, aRadius, world_point );

    // Project to derived coordinates.
    gridReferenceUtil.world2gridSFCT( world_point, world_point );
    Point2D.Double source = new Point2D.Double( world_point.getX(), world_point.getY() );
    Point2D.Double target = new Point2D.Double();
    baseToDerived.transform( source, target );
    // The caller's point is written only after every step. An exception from the base projection
    // leaves aXYPointSFCT unchanged.
    aXYPointSFCT.move2D( target.x, target.y );
  }

  /**
   * This implementation of the ALcdProjection method does not perform a direct
   * conversion from geographic to world coordinates: it calls the corresponding
   * method of the proxied projection and then performs an additional conversion into
   * the grid coordinates of the grid reference system.
   *
   * @throws TLcdOutOfBoundsException if the geographic coordinates cannot be projected onto the
   *                                  world coordinates
   */

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {

    // Project to original coordinates.
    ILcd2DEditablePoint world_point = new TLcdXYPoint();
    // Same chain as the sphere variant, with an ellipsoid instead of a radius.
    fBaseProjection.lonlatheight2worldOnEllipsoidSFCT( aLLHP, aEllipsoid, world_point );

    // Project to derived coordinates.
    gridReferenceUtil.world2gridSFCT( world_point, world_point );
    Point2D.Double source = new Point2D.Double( world_point.getX(), world_point.getY() );
    Point2D.Double target = new Point2D.Double();
    baseToDerived.transform( source, target );
    aXYPointSFCT.move2D( target.x, target.y );
  }

  /**
   * This implementation of the ALcdProjection method does not perform a direct
   * conversion from world coordinates to geographic coordinates: it first performs a
   * conversion from the grid coordinates of the grid reference system to world
   * coordinates and then calls the corresponding method of the proxied projection.
   *
   * @throws TLcdOutOfBoundsException if the world coordinates cannot be converted to geographic
   *                                  coordinates
   */

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {

    // Invert base to derived transformation.
    Point2D.Double source = new Point2D.Double( aXYPoint.getX(), aXYPoint.getY() );
    Point2D.Double target = new Point2D.Double();
    // Reverse chain: derivedToBase first, then base grid to base world coordinates, then the base
    // projection.
    derivedToBase.transform( source, target );

    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT( target.x, target.y, xy_point );

    // Invert to geographic coordinates on sphere.
    fBaseProjection.world2lonlatOnSphereSFCT( xy_point, aRadius, aLLPointSFCT );
  }

  /**
   * This implementation of the ALcdProjection method does not perform a direct
   * conversion from world coordinates to geographic coordinates: it first performs a
   * conversion from the grid coordinates of the grid reference system to world
   * coordinates and then calls the corresponding method of the proxied projection.
   *
   * @throws TLcdOutOfBoundsException if the world coordinates cannot be converted to geographic
   *                                  coordinates
   */

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {

    // Invert base to derived transformation.
    Point2D.Double source = new Point2D.Double( aXYPoint.getX(), aXYPoint.getY() );
    Point2D.Double target = new Point2D.Double();
    // Same reverse chain as the sphere variant. A TLcdOutOfBoundsException from the base
    // projection comes after the point was mapped back.
    derivedToBase.transform( source, target );

    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT( target.x, target.y, xy_point );

    // Invert to geographic coordinates on ellipsoid.
    fBaseProjection.world2lonlatOnEllipsoidSFCT( xy_point, aEllipsoid, aLLPointSFCT );
  }

  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    return fBaseProjection.inLonLatBounds( aLLHP );
  }

  /**
   * The bounds test is done by the base projection, so the point is first mapped back with the
   * same steps as world2lonlatOnSphereSFCT.
   */
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {

    // Invert the baseToDerived transformation
    Point2D.Double source = new Point2D.Double( aXYPoint.getX(), aXYPoint.getY() );
    Point2D.Double target = new Point2D.Double();
    derivedToBase.transform( source, target );
    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT( target.x, target.y, xy_point );

    // Pass test to original projection.
    return fBaseProjection.inWorldBoundsOnSphere( xy_point, aRadius );
  }

  /**
   * Same mapping back as inWorldBoundsOnSphere before the test is delegated.
   */
  public boolean inWorldBoundsOnEllipsoid( ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid ) {

    // Invert the baseToDerived transformation.
    Point2D.Double source = new Point2D.Double( aXYPoint.getX(), aXYPoint.getY() );
    Point2D.Double target = new Point2D.Double();
    derivedToBase.transform( source, target );
    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT( target.x, target.y, xy_point );

    // Pass test to original projection.
    return fBaseProjection.inWorldBoundsOnEllipsoid( xy_point, aEllipsoid );
  }

  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBounds ) {

    // Retrieve the bounds of the proxied projection.
    TLcdXYBounds bounds = new TLcdXYBounds();
    // A fresh bounds object is used, so aWorldBounds is written only by transformBounds.
    fBaseProjection.world2DEditableBoundsOnSphereSFCT( aRadius, bounds );

    // Transform to a bounding rectangle in derived coordinates.
    transformBounds( bounds, aWorldBounds );
  }

  public void world2DEditableBoundsOnEllipsoidSFCT( ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBounds ) {

    // Retrieve the bounds of the proxied projection.
    TLcdXYBounds bounds = new TLcdXYBounds();
    fBaseProjection.world2DEditableBoundsOnEllipsoidSFCT( aEllipsoid, bounds );

    // Transform to a bounding rectangle in derived coordinates.
    transformBounds( bounds, aWorldBounds );
  }

  /**
   * Transforms the four corners of the given bounds to base grid coordinates and then with the
   * base to derived transformation, and stores the rectangle that bounds the results.
   *
   * @param aSourceBounds    the bounds to transform.
   * @param aTargetBoundsSFCT a bounds object that is modified to contain the computed
   *                         bounding rectangle.
   */
  private void transformBounds( ILcdBounds aSourceBounds, ILcd2DEditableBounds aTargetBoundsSFCT ) {
    // Corners are visited as (x,y), (x,y+h), (x+w,y), (x+w,y+h). For an affine transform the
    // corners give the exact bounding rectangle, since a rectangle maps to a parallelogram.
    // Example: location (0,0), w=2, h=1, scaled by 2, gives corners (0,0), (0,2), (4,0), (4,2), so
    // the result is location (0,0), width 4, height 2.
    double x, y;
    double w, h;

    x = aSourceBounds.getLocation().getX();
    y = aSourceBounds.getLocation().getY();
    w = aSourceBounds.getWidth();
    h = aSourceBounds.getHeight();

    Point2D.Double source = new Point2D.Double( x, y );
    Point2D.Double target = new Point2D.Double();

    // Width and height are reset so that the first move yields an empty box at that corner rather
    // than keeping the caller's old size.
    aTargetBoundsSFCT.setWidth( 0 );
    aTargetBoundsSFCT.setHeight( 0 );

    int i, j;
    int count = 0;
    for ( i = 0; i < 2; i++ ) {
      for ( j = 0; j < 2; j++ ) {
        TLcdXYPoint grid_point = new TLcdXYPoint( x + i * w, y + j * h );
        gridReferenceUtil.world2gridSFCT( grid_point, grid_point );
        source.setLocation( grid_point.getX(), grid_point.getY() );
        baseToDerived.transform( source, target );
        // True only for the first corner. The remaining three corners only grow the box.
        if ( count++ == 0 ) {
          aTargetBoundsSFCT.move2D( target.x, target.y );
        }
        else {
          aTargetBoundsSFCT.setToIncludePoint2D( target.x, target.y );
        }
      }
    }
  }

  public double[][] boundaryLons( double aLatitude ) {
    // The fallback is used only when the base reference gave no projection. It returns two ranges,
    // west and east of 0, each kept 0.00001 away from ±180 and from 0.
    if ( fBaseProjection != null ) {
      return fBaseProjection.boundaryLons( aLatitude );
    }
    else {
      double[][] lons = new double[2][2];
      lons[0][0] = -179.99999;
      lons[0][1] = -0.00001;
      lons[1][0] = 0.00001;
      lons[1][1] = 179.99999;
      return lons;
    }
  }

  public double[][] boundaryLats( double aLongitude ) {
    if ( fBaseProjection != null ) {
      return fBaseProjection.boundaryLats( aLongitude );
    }
    else {
      // Same fallback for latitudes, kept 0.00001 away from ±90 and from 0.
      double[][] lats = new double[2][2];
      lats[0][0] = -89.99999;
      lats[0][1] = -0.00001;
      lats[1][0] = 0.00001;
      lats[1][1] = 89.99999;
      return lats;
    }
  }

  /* ILcdPersistent */

  /**
   * {@inheritDoc}
   */

  public void loadProperties( String aPrefix, Properties aProperties ) {
    // The sub-prefixes "baseToDerived." and "derivedToBase." must match writePropertiesSFCT. The
    // base projection and grid util are not part of the stored state.
    baseToDerived = MathTransformProperties.loadMathTransform( aPrefix + "baseToDerived.", aProperties );
    derivedToBase = MathTransformProperties.loadMathTransform( aPrefix + "derivedToBase.", aProperties );
  }

  /**
   * {@inheritDoc}
   */

  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT ) {
    MathTransformProperties.storeMathTransform( baseToDerived, aPrefix + "baseToDerived.", aPropertiesSFCT );
    MathTransformProperties.storeMathTransform( derivedToBase, aPrefix + "derivedToBase.", aPropertiesSFCT );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) { return true; }
    if ( o == null || getClass() != o.getClass() ) { return false; }

    TLinFittedProjection that = (TLinFittedProjection) o;

    // The grid references are compared through the grid util, since the base reference itself is
    // not stored. The transforms compare by their own equals method.
    if ( !fBaseProjection.equals( that.fBaseProjection ) ) { return false; }
    if ( !gridReferenceUtil.getGridReference().equals( that.gridReferenceUtil.getGridReference() ) ) { return false; }
    if ( !baseToDerived.equals( that.baseToDerived ) ) { return false; }
    if ( !derivedToBase.equals( that.derivedToBase ) ) { return false; }

    return true;
  }

  @Override
  public int hashCode() {
    // hashCode covers the same four parts as equals, so equal projections hash alike.
    int result = fBaseProjection.hashCode();
    result = 31 * result + baseToDerived.hashCode();
    result = 31 * result + derivedToBase.hashCode();
    result = 31 * result + gridReferenceUtil.getGridReference().hashCode();
    return result;
  }
}
