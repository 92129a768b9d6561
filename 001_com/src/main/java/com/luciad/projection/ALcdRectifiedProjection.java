package com.luciad.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * ALcdRectifiedProjection is the abstract implementation of a rectified projection, defined by
 * tie points, an optional base projection and optional world bounds. When a base projection is
 * set, the {@link #inLonLatBounds inLonLatBounds} method is delegated to it.
 */
abstract class ALcdRectifiedProjection extends ALcdProjection implements ILcdRectifiedProjection, Cloneable {
  // Instance variables
  protected ILcdPoint[] fSourcePoints;
  protected ILcdPoint[] fTargetPoints;
  protected ILcdProjection fBaseProjection;
  protected ILcdBounds fWorldBounds;
  protected ILcdPoint fOrigin = new TLcdXYPoint();

  // Constructors

  public ALcdRectifiedProjection() {
    this(null, null);
  }

  public ALcdRectifiedProjection(ILcdPoint[] aSourcePoints,
                                 ILcdPoint[] aTargetPoints) {
    this(aSourcePoints, aTargetPoints, null, null);
  }

  public ALcdRectifiedProjection(ILcdPoint[] aSourcePoints,
                                 ILcdPoint[] aTargetPoints,
                                 ILcdProjection aBaseProjection,
                                 ILcdBounds aWorldBounds) {
    fSourcePoints = aSourcePoints;
    fTargetPoints = aTargetPoints;
    fBaseProjection = aBaseProjection;
    fWorldBounds = aWorldBounds;
  }

  // Implementations of the ILcdRectifiedProjection interface methods

  public int getTiePointCount() {
    // With mismatched array lengths only the shorter common prefix counts as tie points.
    if (fSourcePoints == null || fTargetPoints == null)
      return 0;

    return Math.min(fSourcePoints.length, fTargetPoints.length);
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    String str = aProperties.getProperty(aPrefix + "tiePointCount");
    // A missing tie point count makes parseInt throw NumberFormatException; missing point
    // coordinates make parseDouble throw NullPointerException, which is not caught here.
    int point_count = Integer.parseInt(str);

    fSourcePoints = new TLcdXYPoint[point_count];
    fTargetPoints = new TLcdXYPoint[point_count];
    clearMapCache();

    double x, y, w, h;
    for (int i = 0; i < point_count; i++) {
      str = aProperties.getProperty(aPrefix + "sourcePoint." + i + ".x");
      x = Double.parseDouble(str);
      str = aProperties.getProperty(aPrefix + "sourcePoint." + i + ".y");
      y = Double.parseDouble(str);
      fSourcePoints[i] = new TLcdXYPoint(x, y);

      str = aProperties.getProperty(aPrefix + "targetPoint." + i + ".x");
      x = Double.parseDouble(str);
      str = aProperties.getProperty(aPrefix + "targetPoint." + i + ".y");
      y = Double.parseDouble(str);
      fTargetPoints[i] = new TLcdXYPoint(x, y);
    }

    try {
      // Any IllegalArgumentException from the factory, including an absent base projection, leaves
      // the projection without a base.
      fBaseProjection = TLcdProjectionFactory.createProjection(aPrefix + "baseProjection.", aProperties);
    }
    catch (IllegalArgumentException ex) {
      fBaseProjection = null;
    }

    // All four bounds keys must be present; a missing one makes parseDouble throw
    // NullPointerException and keeps the previous fWorldBounds.
    try {
      str = aProperties.getProperty(aPrefix + "worldBounds." + "x");
      x = Double.parseDouble(str);
      str = aProperties.getProperty(aPrefix + "worldBounds." + "y");
      y = Double.parseDouble(str);
      str = aProperties.getProperty(aPrefix + "worldBounds." + "width");
      w = Double.parseDouble(str);
      str = aProperties.getProperty(aPrefix + "worldBounds." + "height");
      h = Double.parseDouble(str);
      fWorldBounds = new TLcdXYBounds(x, y, w, h);
    }
    catch (NullPointerException ex) {
     // Missing or partial world bounds specification
    }
  }

  /**
   * Returns the point of origin of the coordinate system that this
   * <code>ALcdRectifiedProjection</code> is based on. If this class was defined using a base projection,
   * then this projection embeds the same point of origin. Otherwise the point of origin
   * is the zero point by default.
   * @return the point of origin defined for this projection.
   * @see com.luciad.projection.ILcdRectifiedProjection#getOrigin
   */
  @Override
  public ILcdPoint getOrigin() {
    // The base projection's origin takes precedence over fOrigin, which then only matters without
    // a base.
    return fBaseProjection == null ? fOrigin : fBaseProjection.getOrigin();
  }

  // Projection methods

  @Override
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP,
                                             double aRadius,
                                             ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    ILcdPoint xy_point;
    // Lon/lat is first projected by the base projection, then mapped backward into this system;
    // without a base the lon/lat values are used directly as XY.
    if (fBaseProjection != null) {
      ILcd2DEditablePoint world_point = new TLcdXYPoint();
      fBaseProjection.lonlatheight2worldOnSphereSFCT(aLLHP,
                                                     aRadius,
                                                     world_point);
      xy_point = world_point;
    }
    else {
      xy_point = aLLHP;
    }
    mapPointBackward(xy_point, aXYPointSFCT);
  }

  @Override
  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP,
                                                ILcdEllipsoid aEllipsoid,
                                                ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    ILcdPoint xy_point;
    if (fBaseProjection != null) {
      ILcd2DEditablePoint world_point = new TLcdXYPoint();
      fBaseProjection.lonlatheight2worldOnEllipsoidSFCT(aLLHP,
                                                        aEllipsoid,
                                                        world_point);
      xy_point = world_point;
    }
    else {
      xy_point = aLLHP;
    }
    mapPointBackward(xy_point, aXYPointSFCT);
  }

  @Override
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint,
                                       double aRadius,
                                       ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {
    ILcd2DEditablePoint xy_point = new TLcdXYPoint();
    // The reverse path maps forward first and only then unprojects with the base projection,
    // mirroring the forward order.
    mapPointForward(aXYPoint, xy_point);
    if (fBaseProjection != null) {
      fBaseProjection.world2lonlatOnSphereSFCT(xy_point,
                                               aRadius,
                                               aLLPointSFCT);
    }
    else {
      aLLPointSFCT.move2D(xy_point);
    }
  }

  @Override
  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid,
                                          ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {
    TLcdXYPoint xy_point = new TLcdXYPoint();
    mapPointForward(aXYPoint, xy_point);
    if (fBaseProjection != null) {
      fBaseProjection.world2lonlatOnEllipsoidSFCT(xy_point,
                                                  aEllipsoid,
                                                  aLLPointSFCT);
    }
    else {
      aLLPointSFCT.move2D(xy_point);
    }
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLPoint) {
    if (fBaseProjection != null) {
      return fBaseProjection.inLonLatBounds(aLLPoint);
    }
    else {
      // Without world bounds every lon/lat point counts as inside.
      if (fWorldBounds == null)
        return true;
      try {
        ILcd2DEditablePoint point = new TLcdXYPoint();
        mapPointBackward(aLLPoint, point);
        return fWorldBounds.contains2D(point);
      }
      catch (TLcdOutOfBoundsException ex) {
        // A point that cannot be mapped backward counts as outside rather than propagating the
        // exception.
        return false;
      }
    }
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint,
                                       double aRadius) {
    // The own world bounds are checked first, so the base projection is consulted only for points
    // inside them.
    if ((fWorldBounds != null) && !fWorldBounds.contains2D(aXYPoint))
      return false;
    if (fBaseProjection == null) {
      return true;
    }
    try {
      TLcdXYPoint xy_point = new TLcdXYPoint();
      mapPointForward(aXYPoint, xy_point);
      return fBaseProjection.inWorldBoundsOnSphere(xy_point, aRadius);
    }
    catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint,
                                          ILcdEllipsoid aEllipsoid) {
    if ((fWorldBounds != null) && !fWorldBounds.contains2D(aXYPoint))
      return false;
    if (fBaseProjection == null) {
      return true;
    }
    try {
      TLcdXYPoint xy_point = new TLcdXYPoint();
      mapPointForward(aXYPoint, xy_point);
      return fBaseProjection.inWorldBoundsOnEllipsoid(xy_point, aEllipsoid);
    }
    catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius,
                                                ILcd2DEditableBounds aWorldBounds) {
    // Explicit world bounds take precedence over the base projection; with neither, aWorldBounds
    // is left unchanged.
    if (fWorldBounds != null) {
      aWorldBounds.move2D(fWorldBounds.getLocation());
      aWorldBounds.setWidth (fWorldBounds.getWidth ());
      aWorldBounds.setHeight(fWorldBounds.getHeight());
    }
    else if (fBaseProjection == null) {
      return;
    }
    else {
      TLcdXYBounds bounds = new TLcdXYBounds();
      fBaseProjection.world2DEditableBoundsOnSphereSFCT(aRadius, bounds);
      mapBoundsBackward(bounds, aWorldBounds);
    }
  }

  @Override
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid,
                                                   ILcd2DEditableBounds aWorldBounds) {
    if (fWorldBounds != null) {
      aWorldBounds.move2D(fWorldBounds.getLocation());
      aWorldBounds.setWidth (fWorldBounds.getWidth ());
      aWorldBounds.setHeight(fWorldBounds.getHeight());
    }
    else if (fBaseProjection == null) {
      return;
    }
    else {
      TLcdXYBounds bounds = new TLcdXYBounds();
      fBaseProjection.world2DEditableBoundsOnEllipsoidSFCT(aEllipsoid,
                                                           bounds);
      mapBoundsBackward(bounds, aWorldBounds);
    }
  }

  private void mapBoundsBackward(ILcdBounds aSourceBounds,
                                 ILcd2DEditableBounds aTargetBoundsSFCT) {
    double x = aSourceBounds.getMinX();
    double y = aSourceBounds.getMinY();
    double w = aSourceBounds.getWidth();
    double h = aSourceBounds.getHeight();

    ILcd2DEditablePoint source_point = new TLcdXYPoint(x, y);
    ILcd2DEditablePoint target_point = new TLcdXYPoint();

    // Zero size lets the first mapped corner reset the location so later corners grow the box from
    // that point.
    aTargetBoundsSFCT.setWidth (0);
    aTargetBoundsSFCT.setHeight(0);

    int count = 0;
    for (int i=0; i<2; i++) {
      for (int j=0; j<2; j++){

        // Map each corner of the source bounds

        try {
          source_point.move2D(x+i*w, y+j*h);
          mapPointBackward(source_point, target_point);
          // Unmappable corners are skipped; if all four fail the target is left at zero size and
          // its previous location.
          if (count++==0) {
            aTargetBoundsSFCT.move2D(target_point);
          } else {
            aTargetBoundsSFCT.setToIncludePoint2D(target_point);
          }
        }
        catch (TLcdOutOfBoundsException e){
          // Point is not mappable
        }
      }
    }
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    if (fBaseProjection != null) return fBaseProjection.boundaryLons(aLatitude);
    else {
      // Without a base, two fixed segments split the full range at zero, each inset by 1e-5
      // degrees from its ends.
      double[][] lons = new double [2][2];

      lons[0][0] = -179.99999;
      lons[0][1] = -0.00001;
      lons[1][0] = 0.00001;
      lons[1][1] = 179.99999;
      return lons;
    }
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    if (fBaseProjection != null) return fBaseProjection.boundaryLats(aLongitude);
    else {
      double[][] lats = new double [2][2];


      lats[0][0] = -89.99999;
      lats[0][1] = -0.00001;
      lats[1][0] = 0.00001;
      lats[1][1] = 89.99999;
      return lats;
    }
  }

  // Mapping methods

  /**
   * This method must be overriden to perform a mapping from the non-base projected
   * coordinate system to the base projected system. Implementations of this method must
   * throw an exception if the argument passed in is not mappable.
   * @param aPoint source point from which a mapping will be done. This point is part of
   *               the non-base projected system
   * @param aTargetPoint destination point part of the base projected system
   * @throws TLcdOutOfBoundsException
   */
  protected abstract void mapPointForward(ILcdPoint aPoint,
                                          ILcd2DEditablePoint aTargetPoint)
      throws TLcdOutOfBoundsException;

  /**
   * This method must be overriden to perform a mapping from the base projected
   * coordinate system to the non-base projected system. Implementations of this method must
   * throw an exception if the argument passed in is not mappable.
   * @param aPoint source point from which a mapping will be done. This point is part of
   *               the base projected system
   * @param aTargetPoint destination point part of the non-base projected system
   * @throws TLcdOutOfBoundsException
   */
  protected abstract void mapPointBackward(ILcdPoint aPoint,
                                           ILcd2DEditablePoint aTargetPoint)
      throws TLcdOutOfBoundsException;

  /**
   * Method that is to be used on changes to this projection's definition.
   */
  protected void clearMapCache() {
  }

  // Object methods

  /**
   * Checks if the specified object is the same projection as this one. The specified
   * object has to be of exactly the same class as this one.
   * The parameters of the other projection are compared with the ones of this one.
   */
  @Override
  public boolean equals(Object aObject) {
    // Exact class equality keeps equals symmetric between different subclasses.
    if (aObject == null || !getClass().equals(aObject.getClass()))
      return false;

    ALcdRectifiedProjection other = (ALcdRectifiedProjection) aObject;
    int point_count = getTiePointCount();
    if (point_count != other.getTiePointCount())
      return false;

    for (int index = 0; index < point_count; index++) {
      // Compared by index, so the same tie points in a different order make projections unequal.
      if (!fSourcePoints[index].equals(other.fSourcePoints[index]) ||
          !fTargetPoints[index].equals(other.fTargetPoints[index]))
        return false;
    }
    if (fBaseProjection == null) {
      if (other.fBaseProjection != null)
        return false;
    }
    else {
      if (!fBaseProjection.equals(other.fBaseProjection))
        return false;
    }

    if (fWorldBounds == null) {
      if (other.fWorldBounds != null)
        return false;
    }
    else {
      if (!fWorldBounds.equals(other.fWorldBounds))
        return false;
    }

    if (fOrigin == null) {
      if (other.fOrigin != null)
        return false;
    }
    else {
      if (!fOrigin.equals(other.fOrigin))
        return false;
    }

    return true;
  }

  /**
   * Returns the hash code for this projection.
   */
  @Override
  public int hashCode() {
    // XOR combination matches equals, which compares the same fields, so equal projections get
    // equal hash codes.
    int hashCode = getClass().hashCode() ^
        (fBaseProjection == null ? 0 : fBaseProjection.hashCode()) ^
        (fWorldBounds == null ? 0 : fWorldBounds.hashCode()) ^
        (fOrigin == null ? 0 : fOrigin.hashCode());

    for (int point_count=getTiePointCount(), index=0;
         index<point_count;
         index++) {
      hashCode = hashCode ^ fSourcePoints[index].hashCode() ^ fTargetPoints[index].hashCode();
    }
    return hashCode;
  }

  /**
   * Returns a clone of this object.
   */
  @Override
  public Object clone() {
    try {
      ALcdRectifiedProjection clone = (ALcdRectifiedProjection) super.clone();

      // The tie point arrays are not copied, so replacing an element in one projection's array
      // changes the clone too.
      clone.fSourcePoints  = fSourcePoints ; // Shared with the original.
      clone.fTargetPoints  = fTargetPoints ; // Shared with the original.
      clone.fBaseProjection = fBaseProjection == null ? null : (ILcdProjection) fBaseProjection.clone();
      clone.fWorldBounds   = fWorldBounds   == null ? null : (ILcdBounds)      fWorldBounds.clone();
      clone.fOrigin        = fOrigin        == null ? null : (ILcdPoint)       fOrigin.clone();

      return clone;
    } catch (Throwable t) {
      //Objects of this class should always be cloneable.
      throw rethrowUnchecked(t);
    }
  }

  // Rethrows the given throwable without having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable aThrowable) throws T {
    // The unchecked cast is erased, so the original throwable propagates unchanged without a
    // checked declaration.
    throw (T) aThrowable;
  }
}
