package com.luciad.projection;

import com.luciad.internal.projection.AbstractShapeProjector;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.elevation.ConstantElevationModel;
import com.luciad.util.elevation.ElevationModel;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * <p>
 * An orthorectified projection. A geodetic point is lifted to 3D using the height from the
 * {@link #setHeightModel(ElevationModel) height model} and is then projected with the camera projection.
 * </p>
 * <p>
 * If a {@link #setWrappedProjection(ProjectionModel) wrapped projection} is set, the point projected by the camera
 * is converted back to a geodetic coordinate, which is then projected with the wrapped projection.
 * </p>
 * <p>
 * All other projection properties (domain, bounds, ranges, listeners) are taken from the camera projection.
 * </p>
 */
public class TLcdOrthorectifiedProjection extends ALcdProjection {
  ProjectionModel camera;
  private ProjectionModel wrappedProjection;
  ElevationModel heightModel;

  /**
   * Creates an orthorectified projection with an initial camera model of type {@link TLcdPerspectiveProjection},
   * no wrapped projection and a constant zero height model.
   */
  public TLcdOrthorectifiedProjection() {
    this(new TLcdPerspectiveProjection(), null, new ConstantElevationModel(0.0, new TLcdXYBounds()));
  }

  /**
   * Creates an orthorectified projection with a specified camera model and no wrapped projection.
   *
   * @param aCamera         the camera model of this projection.
   * @param aHeightModel    the height model of this projection.
   */
  public TLcdOrthorectifiedProjection(ProjectionModel aCamera, ElevationModel aHeightModel) {
    this(aCamera, null, aHeightModel);
  }

  /**
   * Creates an orthorectified projection with a specified camera model and wrapped projection.
   *
   * @param aCamera           the camera model of this projection.
   * @param aWrappedProjection the optional wrapped projection.
   * @param aHeightModel      the height model of this projection.
   */
  public TLcdOrthorectifiedProjection( ProjectionModel aCamera,
                                       ProjectionModel aWrappedProjection,
                                       ElevationModel aHeightModel ) {
    camera = aCamera;
    wrappedProjection = aWrappedProjection;
    heightModel = aHeightModel;
  }


  public ProjectionModel getCamera() {
    return camera;
  }

  public void setCamera( ProjectionModel camera ) {
    this.camera = camera;
  }

  /**
   * Returns the wrapped projection.
   *
   * @return The wrapped projection, or <code>null</code> if this projection does not have a wrapped projection.
   */
  public ProjectionModel getWrappedProjection() {
    return wrappedProjection;
  }

  /**
   * Sets the wrapped projection. Pass in <code>null</code> if this projection should not have a wrapped projection.
   *
   * @param aWrappedProjection the new wrapped projection.
   */
  public void setWrappedProjection( ProjectionModel aWrappedProjection) {
    wrappedProjection = aWrappedProjection;
  }

  public ElevationModel getHeightModel() {
    return heightModel;
  }

  public void setHeightModel( ElevationModel aHeightModel ) {
    heightModel = aHeightModel;
  }


  // Implementations for com.luciad.projection.ALcdProjection.

  @Override
  public void toProjected( ILcdPoint aGeodeticPoint,
                           double aRadius,
                           ILcd2DEditablePoint aProjectedPointResult ) throws TLcdOutOfBoundsException {
    // A NaN height from the height model is treated as height 0, so points outside the model's
    // coverage still project, onto the ellipsoid surface.
    double height = heightModel.heightAt( aGeodeticPoint );
    if ( Double.isNaN( height ) ) {
      height = 0;
    }
    GeodesicPoint3D inputPoint = new GeodesicPoint3D( aGeodeticPoint.getX(), aGeodeticPoint.getY(), height );

    // Without a wrapped projection the camera result is returned directly; with one, the camera
    // output is only an intermediate that is converted back to geodetic first.
    if ( wrappedProjection == null ) {
      camera.toProjected( inputPoint, aRadius, aProjectedPointResult );
    } else {
      MutablePoint2D c = new MutablePoint2D();
      camera.toProjected( inputPoint, aRadius, c );

      // For the wrapped projection, we need to provide a geodetic coordinate. So we need to change it back.
      GeodesicPoint c_inv = new GeodesicPoint();
      // The camera's inverse intersects the line of sight with the surface, so the returned
      // geodetic point is where the elevated point appears on the ellipsoid, not the input point
      // itself.
      camera.toGeodetic( c, aRadius, c_inv );

      // Now that we have the correct geodetic point again, we deligate to the wrapped projection.
      wrappedProjection.toProjected( c_inv, aRadius, aProjectedPointResult );
    }
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aGeodeticPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aProjectedPointResult)
      throws TLcdOutOfBoundsException {
    // Same NaN-to-zero rule as the sphere variant, so both variants agree on points the height
    // model cannot answer.
    double height = heightModel.heightAt( aGeodeticPoint );
    if ( Double.isNaN( height ) ) {
      height = 0;
    }
    GeodesicPoint3D inputPoint = new GeodesicPoint3D( aGeodeticPoint.getX(), aGeodeticPoint.getY(), height );

    if ( wrappedProjection == null ) {
      camera.toProjectedEllipsoid( inputPoint, aEllipsoid, aProjectedPointResult );
    } else {
      MutablePoint2D c = new MutablePoint2D();
      camera.toProjectedEllipsoid( inputPoint, aEllipsoid, c );

      // For the wrapped projection, we need to provide a geodetic coordinate. So we need to change it back.
      GeodesicPoint c_inv = new GeodesicPoint();
      // The camera's inverse, taken on the same ellipsoid, yields the apparent surface position
      // that is then given to the wrapped projection.
      camera.toGeodeticEllipsoid( c, aEllipsoid, c_inv );

      // Now that we have the correct geodetic point again, we deligate to the wrapped projection.
      wrappedProjection.toProjectedEllipsoid( c_inv, aEllipsoid, aProjectedPointResult );
    }
  }

  @Override
  public void toGeodetic( ILcdPoint aProjectedPoint,
                          double aRadius,
                          ILcd2DEditablePoint aGeodeticPointResult ) throws TLcdOutOfBoundsException {
    // The inverse goes through this projection's own forward mapping, so the height model and
    // wrapped projection are both taken into account when solving for the geodetic point.
    AbstractShapeProjector gcdcTransformer = new ShapeProjector( new ScalePointMapper( this, aRadius ) );
    if ( wrappedProjection == null ) {
      gcdcTransformer.project( aProjectedPoint, aGeodeticPointResult );
    } else {
      // We will be computing the geodetic first and then passing it back in the camera to acquire the reprojected point
      GeodesicPoint c_inv  = new GeodesicPoint();
      // With a wrapped projection the steps of toProjected run in reverse: first the wrapped
      // inverse, then the camera forward, then the generic inverse of this projection.
      wrappedProjection.toGeodetic( aProjectedPoint, aRadius, c_inv );

      MutablePoint2D reprojected = new MutablePoint2D();
      camera.toProjected( c_inv, aRadius, reprojected );

      // Back calculate the geo reference for the reprojected inverted point
      gcdcTransformer.project( reprojected, aGeodeticPointResult );
    }
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aProjectedPoint, Ellipsoid aEllipsoid, ILcd2DEditablePoint aGeodeticPointResult)
      throws TLcdOutOfBoundsException {
    AbstractShapeProjector gcdcTransformer = new ShapeProjector( new GeodeticPointMapper( this, aEllipsoid ) );
    if ( wrappedProjection == null ) {
      gcdcTransformer.project( aProjectedPoint, aGeodeticPointResult );
    } else {
      // We will be computing the geodetic first and then passing it back in the camera to acquire the reprojected point
      GeodesicPoint c_inv  = new GeodesicPoint();
      // Ellipsoid counterpart of the sphere path; the wrapped projection, camera and solver must
      // all use the same ellipsoid or the round trip does not line up.
      wrappedProjection.toGeodeticEllipsoid( aProjectedPoint, aEllipsoid, c_inv );

      MutablePoint2D reprojected = new MutablePoint2D();
      camera.toProjectedEllipsoid( c_inv, aEllipsoid, reprojected );

      // Back calculate the geo reference for the reprojected inverted point
      gcdcTransformer.project( reprojected, aGeodeticPointResult );
    }
  }

  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties ) {
    // The camera's keys are nested under the "camera." prefix so they cannot collide with this
    // projection's own keys.
    camera.loadProperties( aPrefix + "camera.", aProperties );

    // Only the exact string "true" turns the wrapped projection on; a missing or different value
    // clears it.
    if ( "true".equals( aProperties.getProperty( aPrefix + "hasWrappedProjection" ) ) ) {
      wrappedProjection = ProjectionFactory.create( aPrefix + "wrapped.", aProperties);
    } else {
      wrappedProjection = null;
    }

    // The height model is not stored in the properties; a constant zero height model is used.
    heightModel = new ConstantElevationModel( 0.0, new TLcdXYBounds() );
  }

  @Override
  public void writePropertiesSFCT( String aPrefix,
                                   Properties aProperties) {
    camera.writePropertiesSFCT( aPrefix + "camera.", aProperties );

    // When there is no wrapped projection no flag is written, which loadProperties reads as "no
    // wrapped projection".
    if ( wrappedProjection != null ) {
      aProperties.put( aPrefix + "hasWrappedProjection", "true" );
      wrappedProjection.writePropertiesSFCT( aPrefix + "wrapped.", aProperties );
    }
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    // Listeners are registered on the camera only, so changes to the wrapped projection or height
    // model fire no events through this object.
    camera.addPropertyChangeListener( aListener );
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    camera.removePropertyChangeListener( aListener );
  }

  @Override
  public boolean isEqualArea() {
    return camera.isEqualArea();
  }

  @Override
  public boolean isConformal() {
    return camera.isConformal();
  }

  @Override
  public ILcdPoint getCenter() {
    return camera.getCenter();
  }

  @Override
  public boolean isInDomain( ILcdPoint aPoint ) {
    return camera.isInDomain( aPoint );
  }

  @Override
  public boolean isInverseDefined( ILcdPoint aPProjectedPoint,
                                   double aRadius ) {
    return camera.isInverseDefined( aPProjectedPoint, aRadius );
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aProjectedPoint, Ellipsoid aEllipsoid) {
    return camera.isInverseDefinedEllipsoid(aProjectedPoint, aEllipsoid);
  }

  @Override
  public void fillSphereBounds( double aRadius,
                                ILcd2DEditableBounds aBoundsResult ) {
    camera.fillSphereBounds( aRadius, aBoundsResult );
  }

  @Override
  public void fillEllipsoidBounds( Ellipsoid aEllipsoid,
                                   ILcd2DEditableBounds aBoundsResult ) {
    camera.fillEllipsoidBounds( aEllipsoid, aBoundsResult );
  }

  @Override
  public double[][] getXRange( double aY ) {
    return camera.getXRange(aY);
  }

  @Override
  public double[][] getYRange( double aX ) {
    return camera.getYRange(aX);
  }

  @Override
  public Object clone() {
    // The camera is cloned, so changing the clone's camera leaves the original's camera unchanged.
    TLcdOrthorectifiedProjection i = (TLcdOrthorectifiedProjection) super.clone();
    i.camera = (ProjectionModel) camera.clone();
    i.wrappedProjection = wrappedProjection; // shared with the original
    i.heightModel = heightModel; // shared with the original
    return i;
  }

  @Override
  public boolean equals( Object aToBeCompared ) {
    if (!(aToBeCompared instanceof TLcdOrthorectifiedProjection)) {
      return false;
    }

    TLcdOrthorectifiedProjection proj = (TLcdOrthorectifiedProjection) aToBeCompared;

    if (wrappedProjection == null) {
      if (proj.wrappedProjection != null) {
        return false;
      }
    } else if (!wrappedProjection.equals(proj.wrappedProjection)) {
      return false;
    }

    // True only if both the camera and the height model are equal; a null height model throws
    // here.
    return !(!camera.equals( proj.camera ) || !heightModel.equals( proj.heightModel ));
  }
}
