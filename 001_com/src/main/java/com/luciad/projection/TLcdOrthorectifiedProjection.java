package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.projection.PointMapper;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.TLcdFixedHeightProvider;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * <p>
 * This projection uses a camera projection to project lon/lat/height points; it then further transforms these
 * points using an optional wrapped projection, or just returns the camera-projected points if there is no wrapped
 * projection.
 * </p>
 * <p>
 * Points are projected in the following steps:
 * <ol>
 *   <li>Any points to be projected are first given heights using the height provider, to create lon/lat/height
 *   points. Points without a known height get a height of 0.</li>
 *   <li>Those lon/lat/height points are then projected using the camera projection.</li>
 *   <li>If there is a wrapped projection, the camera-projected points are converted back to lon/lat points with the
 *   camera projection, and these are projected to world coordinates using the wrapped projection.
 *   If there is no wrapped projection, the camera-projected points are returned without further adjustment.</li>
 * </ol>
 * </p>
 */
public class TLcdOrthorectifiedProjection extends ALcdProjection {

  private ILcdProjection cameraProjection;
  private ILcdProjection wrappedProjection;
  private ILcdHeightProvider heightProvider;

  /**
   * Creates a new projection using a {@link TLcdPerspectiveProjection} as the camera projection, no wrapped projection
   * and a fixed height of 0.
   */
  public TLcdOrthorectifiedProjection() {
    // The default uses a fixed height of 0 over empty XY bounds, a perspective camera and no
    // wrapped projection.
    this(new TLcdPerspectiveProjection(), null, new TLcdFixedHeightProvider(0.0, new TLcdXYBounds()));
  }

  /**
   * Creates a new projection with the given camera projection, optional wrapped projection and height provider.
   *
   * @param aCameraProjection The camera projection.
   * @param aWrappedProjection The wrapped projection, or null if there is none.
   * @param aHeightProvider The height provider to use.
   */
  public TLcdOrthorectifiedProjection(ILcdProjection aCameraProjection, ILcdProjection aWrappedProjection, ILcdHeightProvider aHeightProvider) {
    // The arguments are stored as given; the camera projection and height provider are used
    // without null checks in every projection method.
    cameraProjection = aCameraProjection;
    wrappedProjection = aWrappedProjection;
    heightProvider = aHeightProvider;
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    double height = heightProvider.retrieveHeightAt(aLLHP);

    // A NaN height means the provider has no data here; it is replaced by 0 so the point is
    // projected at height 0 rather than failing.
    if (Double.isNaN(height)) {
      height = 0.0;
    }

    TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aLLHP.getX(), aLLHP.getY(), height);

    if (wrappedProjection == null) {
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlatheight_point, aRadius, aXYPointSFCT);
    }
    else {
      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlatheight_point, aRadius, xy_point);

      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      // The camera-projected point is turned back into lon/lat on the same sphere, without height,
      // so the wrapped projection receives a 2D position corrected for terrain displacement.
      cameraProjection.world2lonlatOnSphereSFCT(xy_point, aRadius, lonlat_point);

      wrappedProjection.lonlatheight2worldOnSphereSFCT(lonlat_point, aRadius, aXYPointSFCT);
    }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    double height = heightProvider.retrieveHeightAt(aLLHP);

    // Missing heights (NaN) fall back to 0, matching the sphere variant and the mappers.
    if (Double.isNaN(height)) {
      height = 0.0;
    }

    TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aLLHP.getX(), aLLHP.getY(), height);

    if (wrappedProjection == null) {
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlatheight_point, aEllipsoid, aXYPointSFCT);
    }
    else {
      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlatheight_point, aEllipsoid, xy_point);

      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      // As in the sphere case, the camera result is mapped back to lon/lat on the same ellipsoid
      // before the wrapped projection sees it.
      cameraProjection.world2lonlatOnEllipsoidSFCT(xy_point, aEllipsoid, lonlat_point);

      wrappedProjection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, aEllipsoid, aXYPointSFCT);
    }
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    // The inverse is solved iteratively with a mapper whose forward step applies the height
    // provider and camera projection, so heights are taken into account; IterativeInverseMapper is
    // not shown, so its convergence is not described here.
    PointMapper mapper = new IterativeInverseMapper(new SphereMapper(aRadius));

    if (wrappedProjection == null) {
      mapper.mapPointBackward(aXYPoint, aLLPointSFCT);
    }
    else {
      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      wrappedProjection.world2lonlatOnSphereSFCT(aXYPoint, aRadius, lonlat_point);

      TLcdXYPoint xy_point = new TLcdXYPoint();
      // The wrapped projection yields a plain lon/lat point, so this camera projection does not go
      // through the height provider; the iterative mapper then corrects for terrain height from
      // this camera-space point.
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlat_point, aRadius, xy_point);

      mapper.mapPointBackward(xy_point, aLLPointSFCT);
    }

  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    PointMapper mapper = new IterativeInverseMapper(new EllipsoidMapper(aEllipsoid));

    if (wrappedProjection == null) {
      mapper.mapPointBackward(aXYPoint, aLLPointSFCT);
    }
    else {
      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      wrappedProjection.world2lonlatOnEllipsoidSFCT(aXYPoint, aEllipsoid, lonlat_point);

      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, aEllipsoid, xy_point);

      mapper.mapPointBackward(xy_point, aLLPointSFCT);
    }
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // The camera projection reads its settings under the "camera." sub-prefix, and the wrapped
    // projection is only created when "hasWrappedProjection" is exactly "true"; any other value or
    // a missing key leaves no wrapped projection.
    cameraProjection.loadProperties(aPrefix + "camera.", aProperties);
    String wrapped = aProperties.getProperty(aPrefix + "hasWrappedProjection");

    if ("true".equals(wrapped)) {
      wrappedProjection = TLcdProjectionFactory.createProjection(aPrefix + "wrapped.", aProperties);
    }
    else {
      wrappedProjection = null;
    }

    // The height provider is not loaded from properties; a fixed height of 0 is used instead.
    heightProvider = new TLcdFixedHeightProvider(0.0, new TLcdXYBounds());
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners are registered only on the camera projection, so changes to the wrapped projection
    // or the height provider are not reported through them.
    cameraProjection.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    cameraProjection.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILcdPoint getOrigin() {
    // Origin, bounds and boundary queries all come from the camera projection alone, even when a
    // wrapped projection is set.
    return cameraProjection.getOrigin();
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    return cameraProjection.inLonLatBounds(aLLHP);
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    return cameraProjection.inWorldBoundsOnSphere(aXYPoint, aRadius);
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    return cameraProjection.inWorldBoundsOnEllipsoid(aXYPoint, aEllipsoid);
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    cameraProjection.world2DEditableBoundsOnSphereSFCT(aRadius, aWorldBounds);
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBounds) {
    cameraProjection.world2DEditableBoundsOnEllipsoidSFCT(aEllipsoid, aWorldBounds);
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    return cameraProjection.boundaryLons(aLatitude);
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    return cameraProjection.boundaryLats(aLongitude);
  }

  @Override
  public Object clone() {
    TLcdOrthorectifiedProjection clone = (TLcdOrthorectifiedProjection) super.clone();
    // The camera projection is cloned so that clone and original keep separate camera state and
    // listeners.
    clone.cameraProjection = (ILcdProjection) cameraProjection.clone();
    // The clone shares the wrapped projection and height provider with this instance, so changing
    // either affects both; only the camera projection is independent.
    clone.wrappedProjection = wrappedProjection; // Shared, not cloned.
    clone.heightProvider = heightProvider;       // Shared, not cloned.
    return clone;
  }

  @Override
  public boolean equals(Object aProjection) {
    if (!(aProjection instanceof TLcdOrthorectifiedProjection)) {
      return false;
    }

    TLcdOrthorectifiedProjection proj = (TLcdOrthorectifiedProjection) aProjection;

    // Two instances are equal only if both lack a wrapped projection or both wrapped projections
    // are equal, and camera projections and height providers are equal as well.
    if (wrappedProjection == null) {
      if (proj.wrappedProjection != null) {
        return false;
      }
    } else {
      if (!wrappedProjection.equals(proj.wrappedProjection)) {
        return false;
      }
    }

    return cameraProjection.equals(proj.cameraProjection) && heightProvider.equals(proj.heightProvider);
  }

  /**
   * Forward step for the iterative inverse on a sphere: adds heights from the height provider,
   * then applies the camera projection; the backward step is the plain camera inverse.
   */
  private class SphereMapper implements PointMapper {
    final double radius;

    SphereMapper(double aRadius) {
      radius = aRadius;
    }

    @Override
    public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
      double elevation = heightProvider.retrieveHeightAt(aSourcePoint);
      if (Double.isNaN(elevation)) {
        elevation = 0.0;
      }
      TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aSourcePoint.getX(), aSourcePoint.getY(), elevation);
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlatheight_point, radius, aTargetPointSFCT);
    }

    @Override
    public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      cameraProjection.world2lonlatOnSphereSFCT(aTargetPoint, radius, aSourcePointSFCT);
    }
  }

  /**
   * Ellipsoid counterpart of SphereMapper, used by world2lonlatOnEllipsoidSFCT.
   */
  private class EllipsoidMapper implements PointMapper {
    final ILcdEllipsoid fEllipsoid;

    EllipsoidMapper(ILcdEllipsoid aEllipsoid) {
      fEllipsoid = aEllipsoid;
    }

    @Override
    public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
      double elevation = heightProvider.retrieveHeightAt(aSourcePoint);
      if (Double.isNaN(elevation)) {
        elevation = 0.0;
      }
      TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aSourcePoint.getX(), aSourcePoint.getY(), elevation);
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlatheight_point, fEllipsoid, aTargetPointSFCT);
    }

    @Override
    public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      cameraProjection.world2lonlatOnEllipsoidSFCT(aTargetPoint, fEllipsoid, aSourcePointSFCT);
    }
  }

}
