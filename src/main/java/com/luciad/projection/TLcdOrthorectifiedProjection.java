package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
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
 * Projection class that uses another Projection instance to represent a camera.
 * The camera is looking at the scene, and the resulting projection is called orthorectified
 * because the geometry on top or a camera projection implements distortion correction,
 * similar to orthorectified images.
 **/
public class TLcdOrthorectifiedProjection extends ALcdProjection {

  /**
   * Holds the ILcdProjection instance to represent the camera.
   */
  private ILcdProjection cameraProjection;

  private ILcdProjection wrappedProjection;
  private ILcdHeightProvider heightProvider;

  /**
   * Default constructor using a TLcdPerspectiveProjection as camera projection.
   */
  public TLcdOrthorectifiedProjection() {
    this(new TLcdPerspectiveProjection(), null, new TLcdFixedHeightProvider(0.0, new TLcdXYBounds()));
  }

  /**
   * Constructs a new TLcdOrthorectifiedProjection with the given cameraProjection and
   * heightProvider.
   *
   * @param aCameraProjection the projection that determines how the image is rectified.
   * @param aHeightProvider   the elevation height provider
   */
  public TLcdOrthorectifiedProjection(ILcdProjection aCameraProjection,
                                      ILcdHeightProvider aHeightProvider) {
    this(aCameraProjection, null, aHeightProvider);
  }

  /**
   * Constructs a new TLcdOrthorectifiedProjection with the given cameraProjection,
   * wrapped projection and heightProvider.
   *
   * @param aCameraProjection  the projection that determines how the image is rectified.
   * @param aWrappedProjection the projection that is applied in extra, or null
   * @param aHeightProvider    the elevation height provider
   */
  public TLcdOrthorectifiedProjection(ILcdProjection aCameraProjection,
                                      ILcdProjection aWrappedProjection,
                                      ILcdHeightProvider aHeightProvider) {
    cameraProjection = aCameraProjection;
    wrappedProjection = aWrappedProjection;
    heightProvider = aHeightProvider;
  }

  /**
   * Returns the current camera projection.
   *
   * @return the current camera projection used in this orthorectified projection.
   */
  public ILcdProjection getCameraProjection() {
    return cameraProjection;
  }

  /**
   * Sets the camera projection. If the camera projection equals this object or implements a cyclic
   * reference, undefined behavior will occur.
   *
   * @param aCameraProjection the new camera projection.
   */
  public void setCameraProjection(ILcdProjection aCameraProjection) {
    cameraProjection = aCameraProjection;
  }

  /**
   * Returns the current projection that is wrapped and applied in extra.
   *
   * @return the current wrapped projection used in this orthorectified projection.
   */
  public ILcdProjection getWrappedProjection() {
    return wrappedProjection;
  }

  /**
   * Sets the projection that is wrapped and applied in extra. If the wrapped projection equals
   * this object or implements a cyclic reference, undefined behavior will occur.
   *
   * @param aWrappedProjection the new wrapped projection.
   */
  public void setWrappedProjection(ILcdProjection aWrappedProjection) {
    wrappedProjection = aWrappedProjection;
  }

  /**
   * Returns the height provider.
   *
   * @return the current height provider.
   */
  public ILcdHeightProvider getHeightProvider() {
    return heightProvider;
  }

  /**
   * Sets the height provider. If the height provider equals this object, undefined behavior will
   * occur.
   *
   * @param aHeightProvider the new height provider.
   */
  public void setHeightProvider(ILcdHeightProvider aHeightProvider) {
    heightProvider = aHeightProvider;
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Terrain height at the point is fed to the camera so the world position reflects elevation; a
    // NaN height, where the provider has no data, is treated as height 0 rather than passed on.
    double height = heightProvider.retrieveHeightAt(aLLHP);
    if (Double.isNaN(height)) {
      height = 0;
    }

    TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aLLHP.getX(), aLLHP.getY(), height);
    if (wrappedProjection == null) {
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlatheight_point, aRadius, aXYPointSFCT);
    } else {
      // With a wrapped projection the camera result is taken back to lon/lat on the flat camera
      // inverse, and that shifted lon/lat is then projected by the wrapped projection, so the
      // wrapped projection draws the corrected positions.
      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlatheight_point, aRadius, xy_point);
      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      cameraProjection.world2lonlatOnSphereSFCT(xy_point, aRadius, lonlat_point);
      wrappedProjection.lonlatheight2worldOnSphereSFCT(lonlat_point, aRadius, aXYPointSFCT);
     }
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Same steps as the sphere variant, but on the given ellipsoid; both variants must stay in
    // step so sphere and ellipsoid results agree.
    double height = heightProvider.retrieveHeightAt(aLLHP);
    if (Double.isNaN(height)) {
      height = 0;
    }

    TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aLLHP.getX(), aLLHP.getY(), height);
    if (wrappedProjection == null) {
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlatheight_point, aEllipsoid, aXYPointSFCT);
    } else {
      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlatheight_point, aEllipsoid, xy_point);
      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      cameraProjection.world2lonlatOnEllipsoidSFCT(xy_point, aEllipsoid, lonlat_point);
      wrappedProjection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, aEllipsoid, aXYPointSFCT);
    }
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    // The inverse is solved by iteration around SphereMapper, whose forward step samples the
    // terrain height at each guess; a plain camera inverse alone would not account for elevation
    // at the point.
    PointMapper mapper = new IterativeInversePointMapper(new SphereMapper(aRadius));
    if (wrappedProjection == null) {
      mapper.mapPointBackward(aXYPoint, aLLPointSFCT);
    } else {
      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      // Reverse of the forward chain: wrapped inverse first, then camera forward without height,
      // then the iterative height-aware camera inverse.
      wrappedProjection.world2lonlatOnSphereSFCT(aXYPoint, aRadius, lonlat_point);
      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlat_point, aRadius, xy_point);
      mapper.mapPointBackward(xy_point, aLLPointSFCT);
    }
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    // Ellipsoid counterpart of the sphere inverse; the mapper is built per call because it holds
    // the ellipsoid.
    PointMapper mapper = new IterativeInversePointMapper(new EllipsoidMapper(aEllipsoid));
    if (wrappedProjection == null) {
      mapper.mapPointBackward(aXYPoint, aLLPointSFCT);
    } else {
      TLcdLonLatPoint lonlat_point = new TLcdLonLatPoint();
      wrappedProjection.world2lonlatOnEllipsoidSFCT(aXYPoint, aEllipsoid, lonlat_point);
      TLcdXYPoint xy_point = new TLcdXYPoint();
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, aEllipsoid, xy_point);
      mapper.mapPointBackward(xy_point, aLLPointSFCT);
    }
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // The camera keeps its own type and loads only its settings under the "camera." prefix, so a
    // camera projection must already be set before loading.
    cameraProjection.loadProperties(aPrefix + "camera.", aProperties);
    String wrapped = aProperties.getProperty(aPrefix + "hasWrappedProjection");
    // Only the exact string "true" restores a wrapped projection; a missing or other value clears
    // it.
    if ("true".equals(wrapped)) {
      wrappedProjection = TLcdProjectionFactory.createProjection(aPrefix + "wrapped.", aProperties);
    } else {
      wrappedProjection = null;
    }
    // The height provider is not stored in properties, so after loading heights are always 0 and
    // any earlier provider is dropped.
    heightProvider = new TLcdFixedHeightProvider(0.0, new TLcdXYBounds());
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) {
    cameraProjection.writePropertiesSFCT(aPrefix + "camera.", aPropertiesSFCT);
    // When there is no wrapped projection no flag is written, and loading reads the missing flag
    // as "no wrapped projection".
    if (wrappedProjection != null) {
      aPropertiesSFCT.put(aPrefix + "hasWrappedProjection", "true");
      wrappedProjection.writePropertiesSFCT(aPrefix + "wrapped.", aPropertiesSFCT);
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners are registered only with the camera projection; changes to the wrapped projection
    // or height provider raise no events through these.
    cameraProjection.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    cameraProjection.removePropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Bounds, origin and boundary queries below all come from the camera projection alone; the
   * wrapped projection and heights are not taken into account.
   */
  @Override
  public boolean isAllInBounds() {
    return cameraProjection.isAllInBounds();
  }

  @Override
  public boolean isContinuous() {
    return cameraProjection.isContinuous();
  }

  @Override
  public ILcdPoint getOrigin() {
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
    // Only the camera projection is cloned; the wrapped projection and height provider are shared
    // with the clone, so changing either one affects both.
    clone.cameraProjection = (ILcdProjection) cameraProjection.clone();
    clone.wrappedProjection = wrappedProjection;
    clone.heightProvider = heightProvider;
    return clone;
  }

  @Override
  public boolean equals(Object aProjection) {
    // Two instances are equal only when wrapped projections are both null or equal, and camera
    // projections and height providers are equal.
    if (!(aProjection instanceof TLcdOrthorectifiedProjection)) return false;
    TLcdOrthorectifiedProjection proj = (TLcdOrthorectifiedProjection) aProjection;
    if (wrappedProjection == null) {
      if (proj.wrappedProjection != null) {
        return false;
      }
    } else {
      if (!wrappedProjection.equals(proj.wrappedProjection)) {
        return false;
      }
    }
    return cameraProjection.equals(proj.cameraProjection) && heightProvider.equals(
        proj.heightProvider);
  }

  // Implementations of PointMapper interface.

  private class SphereMapper implements PointMapper {
    /**
     * Radius of the sphere on which this mapper projects, fixed for the mapper's life.
     */
    final double radius;

    SphereMapper(double aRadius) {
      radius = aRadius;
    }

    @Override
    public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
      // Forward mapping for the iterative inverse: uses the height at the lon/lat guess, NaN read
      // as 0, so the solved point lies on the terrain.
      double elevation = heightProvider.retrieveHeightAt(aSourcePoint);
      if (Double.isNaN(elevation)) {
        elevation = 0.0;
      }
      TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aSourcePoint.getX(), aSourcePoint.getY(), elevation);
      cameraProjection.lonlatheight2worldOnSphereSFCT(lonlatheight_point, radius, aTargetPointSFCT);
    }

    @Override
    public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      // Backward step ignores height; it serves as the starting guess or correction for the
      // iteration.
      cameraProjection.world2lonlatOnSphereSFCT(aTargetPoint, radius, aSourcePointSFCT);
    }
  }

  private class EllipsoidMapper implements PointMapper {
    final ILcdEllipsoid fEllipsoid;

    EllipsoidMapper(ILcdEllipsoid aEllipsoid) {
      fEllipsoid = aEllipsoid;
    }

    @Override
    public void mapPointForward(ILcdPoint aSourcePoint, ILcd2DEditablePoint aTargetPointSFCT) throws TLcdOutOfBoundsException {
      // Same height lookup as the sphere mapper, with NaN read as 0.
      double elevation = heightProvider.retrieveHeightAt(aSourcePoint);
      if (Double.isNaN(elevation)) {
        elevation = 0.0;
      }
      TLcdLonLatHeightPoint lonlatheight_point = new TLcdLonLatHeightPoint(aSourcePoint.getX(), aSourcePoint.getY(), elevation);
      cameraProjection.lonlatheight2worldOnEllipsoidSFCT(lonlatheight_point, fEllipsoid, aTargetPointSFCT);
    }

    @Override
    public void mapPointBackward(ILcdPoint aTargetPoint, ILcd2DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      // Height-free camera inverse on the ellipsoid, used as the backward step of the iteration.
      cameraProjection.world2lonlatOnEllipsoidSFCT(aTargetPoint, fEllipsoid, aSourcePointSFCT);
    }
  }
}
