package com.luciad.projection;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

/**
 * <p>
 * A class representing projections that can be rectified using a set of tie points.
 * </p>
 */
abstract class ALcdRectifiedProjection extends ALcdProjection implements ILcdRectifiedProjection, Cloneable {

  private static final String TIE_POINT_COUNT_KEY = "tiePointCount";
  private static final String SOURCE_POINT_KEY = "sourcePoint.";
  private static final String TARGET_POINT_KEY = "targetPoint.";
  private static final String BASE_PROJECTION_KEY = "baseProjection.";
  private static final String WORLD_BOUNDS_KEY = "worldBounds.";


  protected ILcdPoint[] sourcePoints;
  protected ILcdPoint[] targetPoints;

  protected ProjectionModel baseProjection;
  protected ILcdBounds worldBounds;

  protected ILcdPoint defaultPoint = new MutablePoint2D();

  public ALcdRectifiedProjection() {
    this(null, null);
  }

  /**
   * Initializes this rectified projection.
   *
   * @param aSourcePoints the source points.
   * @param aTargetPoints the corresponding target points.
   */
  public ALcdRectifiedProjection(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints) {
    this(aSourcePoints, aTargetPoints, null, null);
  }

  /**
   * Initializes this rectified projection.
   *
   * @param aSourcePoints  the source points.
   * @param aTargetPoints  the corresponding target points.
   * @param aBaseProjection The base projection underlying this rectified projection.
   * @param aWorldBounds   The expected world bounds of this projection.
   *                       When set, <code>isInDomain</code> and <code>isInverseDefined</code>
   *                       return <code>false</code> for points outside these bounds.
   */
  public ALcdRectifiedProjection(ILcdPoint[] aSourcePoints, ILcdPoint[] aTargetPoints, ProjectionModel aBaseProjection, ILcdBounds aWorldBounds) {
    sourcePoints = aSourcePoints;
    targetPoints = aTargetPoints;
    baseProjection = aBaseProjection;
    worldBounds = aWorldBounds;
  }

  /**
   * Sets the source points for the tie point coordinate conversion.
   *
   * @param aSourcePoints the source points.
   */
  public void setSourcePoints(ILcdPoint[] aSourcePoints) {
    sourcePoints = aSourcePoints;
    onTiePointsChanged();
  }

  /**
   * Sets the target points for the tie point coordinate conversion.
   *
   * @param aTargetPoints the target points.
   */
  public void setTargetPoints(ILcdPoint[] aTargetPoints) {
    targetPoints = aTargetPoints;
    onTiePointsChanged();
  }

  /**
   * Sets the base projection to underlie this rectified projection.
   *
   * @param aBaseProjection the base projection to underlie this rectified projection.
   */
  public void setBaseProjection(ProjectionModel aBaseProjection) {
    baseProjection = aBaseProjection;
  }

  /**
   * Returns the expected world bounds specified for this projection.
   *
   * @return The expected world bounds specified for this projection.
   */
  public ILcdBounds getWorldBounds() {
    return worldBounds;
  }

  /**
   * Sets the expected world bounds for this projection.
   * <p>
   * When set, <code>isInDomain</code> and <code>isInverseDefined</code> return
   * <code>false</code> for points outside these bounds.
   *
   * @param aWorldBounds The expected world bounds.
   */
  public void setWorldBounds(ILcdBounds aWorldBounds) {
    worldBounds = aWorldBounds;
  }

  @Override
  public int getTiePointCount() {
    // The tie point count is the length of the shorter array, and 0 while either array is null;
    // for example 5 source points and 4 target points give a count of 4.
    return sourcePoints != null && targetPoints != null ? Math.min(sourcePoints.length, targetPoints.length) : 0;
  }

  @Override
  public ILcdPoint getSourcePoint(int aIndex) {
    return sourcePoints[aIndex];
  }

  @Override
  public ILcdPoint getTargetPoint(int aIndex) {
    return targetPoints[aIndex];
  }

  @Override
  public ProjectionModel getBaseProjection() {
    return baseProjection;
  }

  @Override
  public void loadProperties(String aPrefix, Properties aProperties) {
    // The tie point count is mandatory: a missing key makes parseInt fail with a
    // NumberFormatException, and a negative count fails at the array allocation below.
    int tiePointCount = Integer.parseInt(
            aProperties.getProperty(aPrefix + TIE_POINT_COUNT_KEY));

    // The arrays are replaced rather than filled in place, so arrays still shared with a clone
    // keep their old points.
    sourcePoints = new MutablePoint2D[tiePointCount];
    targetPoints = new MutablePoint2D[tiePointCount];

    for (int i = 0; i < tiePointCount; ++i) {
      // Every tie point needs all four coordinates; a missing key makes parseDouble throw a
      // NullPointerException, which is not caught here.
      double x = Double.parseDouble(
              aProperties.getProperty(aPrefix + SOURCE_POINT_KEY + i + ".x"));
      double y = Double.parseDouble(
              aProperties.getProperty(aPrefix + SOURCE_POINT_KEY + i + ".y"));
      sourcePoints[i] = new MutablePoint2D(x, y);

      x = Double.parseDouble(
              aProperties.getProperty(aPrefix + TARGET_POINT_KEY + i + ".x"));
      y = Double.parseDouble(
              aProperties.getProperty(aPrefix + TARGET_POINT_KEY + i + ".y"));
      targetPoints[i] = new MutablePoint2D(x, y);
    }
    onTiePointsChanged();

    // A base projection that cannot be created from the properties leaves this projection without
    // one, so it maps directly between source and target space.
    try {
      baseProjection = ProjectionFactory.createProjection(aPrefix + BASE_PROJECTION_KEY, aProperties);
    } catch (IllegalArgumentException e) {
      baseProjection = null;
    }

    // A missing world bounds key makes parseDouble throw a NullPointerException, which is caught
    // below; in that case any world bounds already set are kept rather than cleared.
    try {
      double x = Double.parseDouble(
              aProperties.getProperty(aPrefix + WORLD_BOUNDS_KEY + "x"));
      double y = Double.parseDouble(
              aProperties.getProperty(aPrefix + WORLD_BOUNDS_KEY + "y"));
      double width = Double.parseDouble(
              aProperties.getProperty(aPrefix + WORLD_BOUNDS_KEY + "width"));
      double height = Double.parseDouble(
              aProperties.getProperty(aPrefix + WORLD_BOUNDS_KEY + "height"));
      // The bounds are stored as origin plus size, matching the min x, min y, width and height
      // that writePropertiesSFCT stores.
      worldBounds = new TLcdXYBounds(x, y, width, height);
    } catch (NullPointerException e) {
      // No world bounds in the properties.
    }
  }

  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) {
    // Only the first getTiePointCount() pairs are written, so the extra entries of a longer array
    // are lost on a save and load round trip.
    int tiePointCount = getTiePointCount();

    aProperties.setProperty(aPrefix + TIE_POINT_COUNT_KEY,
                            String.valueOf(tiePointCount));

    for (int i = 0; i < tiePointCount; ++i) {
      aProperties.setProperty(aPrefix + SOURCE_POINT_KEY + i + ".x",
                              String.valueOf(sourcePoints[i].getX()));
      aProperties.setProperty(aPrefix + SOURCE_POINT_KEY + i + ".y",
                              String.valueOf(sourcePoints[i].getY()));

      aProperties.setProperty(aPrefix + TARGET_POINT_KEY + i + ".x",
                              String.valueOf(targetPoints[i].getX()));
      aProperties.setProperty(aPrefix + TARGET_POINT_KEY + i + ".y",
                              String.valueOf(targetPoints[i].getY()));
    }

    if (baseProjection != null) {
      ProjectionFactory.writeProjection(baseProjection, aPrefix + BASE_PROJECTION_KEY, aProperties);
    }

    if (worldBounds != null) {
      aProperties.setProperty(aPrefix + WORLD_BOUNDS_KEY + "x", String.valueOf(worldBounds.getMinX()));
      aProperties.setProperty(aPrefix + WORLD_BOUNDS_KEY + "y", String.valueOf(worldBounds.getMinY()));
      aProperties.setProperty(aPrefix + WORLD_BOUNDS_KEY + "width", String.valueOf(worldBounds.getWidth()));
      aProperties.setProperty(aPrefix + WORLD_BOUNDS_KEY + "height", String.valueOf(worldBounds.getHeight()));
    }
  }

  /**
   * Returns <i>true</i> if there are no world bounds and there is either no base projection
   * or an equal-area one.
   */
  @Override
  public boolean isEqualArea() {
    // Any world bounds make this projection report that it is not equal-area, whatever the base
    // projection reports.
    return (worldBounds == null) && ((baseProjection == null) || baseProjection.isEqualArea());
  }

  /**
   * Always returns <i>true</i>.
   */
  @Override
  public boolean isConformal() {
    return true;
  }

  /**
   * Returns the center taken from the base projection model. If there is no such model,
   * a default point is returned.
   */
  @Override
  public ILcdPoint getCenter() {
    // Without a base projection, the same shared default point instance is returned on every call.
    return (baseProjection == null) ?
           defaultPoint :
           baseProjection.getCenter();
  }

  /**
   * Transforms a point given in geodetic coordinates to the projection plane coordinates.
   * First transforms the given ground point into the base projection's geometric space using
   * <code>toProjected(sourcePoint, height, baseSpaceResult)</code> of the base projection, and then transforms the
   * point from base projection space to the result, using <code>fromBaseSpace(baseSpaceResult, result)</code>.
   *
   * @param aSourcePoint a geodetic geographic point we're transforming.
   * @param aHeight      the height passed on to the base projection.
   * @param aResult      is the transformed point
   * @throws ConversionException when the input point is outside the domain
   *                             region of the projection
   */
  @Override
  public void toProjected(ILcdPoint aSourcePoint, double aHeight, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    ILcdPoint baseSpacePoint;
    // With a base projection, the geodetic point goes through it first and the tie point mapping
    // is applied to its projected result; without one, the tie point mapping takes the input point
    // as it is.
    if (baseProjection != null) {
      MutablePoint2D baseSpaceResult = new MutablePoint2D();
      // Project the ground point into the base projection's geometric space.
      baseProjection.toProjected(aSourcePoint, aHeight, baseSpaceResult);
      baseSpacePoint = baseSpaceResult;
    } else {
      baseSpacePoint = aSourcePoint;
    }
    fromBaseSpace(baseSpacePoint, aResult);
  }

  @Override
  public void toProjectedEllipsoid(ILcdPoint aSourcePoint, Ellipsoid aSourceEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    ILcdPoint baseSpacePoint;
    if (baseProjection != null) {
      MutablePoint2D baseSpaceResult = new MutablePoint2D();
      // Project the ground point into the base projection's geometric space.
      baseProjection.toProjectedEllipsoid(aSourcePoint, aSourceEllipsoid, baseSpaceResult);
      baseSpacePoint = baseSpaceResult;
    } else {
      baseSpacePoint = aSourcePoint;
    }
    fromBaseSpace(baseSpacePoint, aResult);
  }

  @Override
  public void toGeodetic(ILcdPoint aSourcePoint, double aHeight, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    MutablePoint2D baseSpaceSP = new MutablePoint2D();
    // The inverse runs the steps in the opposite order of toProjected: first the tie point mapping
    // back into base space, then the base projection's inverse.
    toBaseSpace(aSourcePoint, baseSpaceSP);
    if (baseProjection != null) {
      baseProjection.toGeodetic(baseSpaceSP, aHeight, aResult);
    } else {
      aResult.move2D(baseSpaceSP);
    }
  }

  @Override
  public void toGeodeticEllipsoid(ILcdPoint aSourcePoint, Ellipsoid aResultEllipsoid, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException {
    MutablePoint2D baseSpaceSP = new MutablePoint2D();
    // Same order as toGeodetic: the tie point mapping back into base space first, then the base
    // projection's inverse.
    toBaseSpace(aSourcePoint, baseSpaceSP);
    if (baseProjection != null) {
      baseProjection.toGeodeticEllipsoid(baseSpaceSP, aResultEllipsoid, aResult);
    } else {
      aResult.move2D(baseSpaceSP);
    }
  }

  @Override
  public boolean isInDomain(ILcdPoint aSourcePoint) {
    // With a base projection, only its domain is checked and the world bounds are ignored here.
    if (baseProjection != null) {
      return baseProjection.isInDomain(aSourcePoint);
    } else if (worldBounds != null) {
      try {
        MutablePoint2D result = new MutablePoint2D();
        // Without a base projection, the source point is mapped to target space and tested against
        // the world bounds; a point that cannot be mapped counts as outside the domain.
        fromBaseSpace(aSourcePoint, result);
        return worldBounds.contains2D(result);
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    // No base projection and no world bounds.
    return true;
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aSourcePoint, double aTheta) {
    // World bounds apply to both isInDomain and isInverseDefined, so we must check
    // this unconditionally.
    if (worldBounds != null && !worldBounds.contains2D(aSourcePoint)) {
      return false;
    }

    if (baseProjection == null) {
      return true;
    }

    try {
      MutablePoint2D result = new MutablePoint2D();
      // A point that cannot be mapped back into base space has no inverse.
      toBaseSpace(aSourcePoint, result);
      return baseProjection.isInverseDefined(result, aTheta);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public boolean isInverseDefinedEllipsoid(ILcdPoint aSourcePoint, Ellipsoid aResultEllipsoid) {
    // World bounds apply to both isInDomain and isInverseDefined, so we must check
    // this unconditionally.
    if (worldBounds != null && !worldBounds.contains2D(aSourcePoint)) {
      return false;
    }

    if (baseProjection == null) {
      return true;
    }

    try {
      MutablePoint2D result = new MutablePoint2D();
      toBaseSpace(aSourcePoint, result);
      return baseProjection.isInverseDefinedEllipsoid(result, aResultEllipsoid);
    } catch (TLcdOutOfBoundsException ex) {
      return false;
    }
  }

  @Override
  public void fillSphereBounds(double aSphereRadius, ILcd2DEditableBounds aResult) {
    // World bounds specification overrides base projection specification:
    if (worldBounds != null) {
      aResult.move2D(worldBounds.getLocation());
      aResult.setWidth(worldBounds.getWidth());
      aResult.setHeight(worldBounds.getHeight());
      return;
    }

    // Without world bounds or a base projection, aResult is left unchanged.
    if (baseProjection == null) {
      return;
    }

    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    baseProjection.fillSphereBounds(aSphereRadius, bounds);

    //transform corners
    includeTransformedCorners(bounds, aResult);
  }

  @Override
  public void fillEllipsoidBounds(Ellipsoid aResultEllipsoid, ILcd2DEditableBounds aResult) {
    // World bounds specification overrides base projection specification:
    if (worldBounds != null) {
      aResult.move2D(worldBounds.getLocation());
      aResult.setWidth(worldBounds.getWidth());
      aResult.setHeight(worldBounds.getHeight());
      return;
    }

    if (baseProjection == null) {
      return;
    }

    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    baseProjection.fillEllipsoidBounds(aResultEllipsoid, bounds);

    //transform corners
    includeTransformedCorners(bounds, aResult);
  }

  /**
   * Utility method to project each corner of a <code>Bounds</code>, and
   * include it in a target <code>MutableBounds2D</code>
   *
   * @param aBaseSpaceBounds the <code>Bounds</code> of which the extreme corners are to be transformed
   * @param aTargetBounds    the resulting bounds where the boundary box of the transformed
   *                         corners is stored.
   */
  private void includeTransformedCorners(ILcdBounds aBaseSpaceBounds, ILcd2DEditableBounds aTargetBounds) {
    double minX = aBaseSpaceBounds.getMinX();
    double minY = aBaseSpaceBounds.getMinY();
    double offsetX = aBaseSpaceBounds.getWidth();
    double offsetY = aBaseSpaceBounds.getHeight();

    ILcd2DEditablePoint baseSpacePoint = new MutablePoint2D(minX, minY);
    MutablePoint2D targetSpacePoint = new MutablePoint2D();

    // The size is reset first so the first valid corner becomes a zero-size box, and later corners
    // grow it. If no corner converts, the size stays 0 but the location is left unchanged.
    aTargetBounds.setWidth(0.0);
    aTargetBounds.setHeight(0.0);

    int i, j, valid = 0;
    for (i = 0; i < 2; i++) {
      for (j = 0; j < 2; j++) {
        try {
          // With i and j each 0 or 1, the loop visits (minX, minY), (minX, maxY), (maxX, minY) and
          // (maxX, maxY).
          baseSpacePoint.move2D(minX + i * offsetX, minY + j * offsetY);
          fromBaseSpace(baseSpacePoint, targetSpacePoint);

          if (valid++ == 0) {
            aTargetBounds.move2D(targetSpacePoint);
          } else {
            aTargetBounds.setToIncludePoint2D(targetSpacePoint);
          }
        } catch (TLcdOutOfBoundsException e) {
          // Corners that cannot be transformed are skipped.
        }
      }
    }
  }

  /**
   * Returns the valid domain range on the X axis. The base projection's range is used
   * if there is one.
   *
   * @param aTheta the value passed on to the base projection
   * @return the X range
   */
  @Override
  public double[][] getXRange(double aTheta) {
    // if there is a base projection, return its xrange
    if (baseProjection != null) {
      return baseProjection.getXRange(aTheta);
    }

    // otherwise return nearly the full -180 to 180 xrange
    double[][] xRange = new double[2][2];
    // Without a base projection the range is given as two intervals that exclude a margin of 1e-5
    // around 0 and around the ends; for example the first interval runs from -179.99999 to
    // -0.00001.
    xRange[0][0] = -180.0 + 1e-5;
    xRange[0][1] = -1e-5;
    xRange[1][0] = 1e-5;
    xRange[1][1] = 180.0 - 1e-5;
    return xRange;
  }


  /**
   * Returns the valid domain range on the Y axis. The base projection's range is used
   * if there is one.
   *
   * @param aTheta the value passed on to the base projection
   * @return the Y range
   */
  @Override
  public double[][] getYRange(double aTheta) {
    // if there is a base projection, return its yrange
    if (baseProjection != null) {
      return baseProjection.getYRange(aTheta);
    }

    // otherwise return nearly the full -90 to 90 yrange
    double yRange[][] = new double[2][2];
    // Same layout as getXRange: two intervals that keep a margin of 1e-5 away from 0 and from plus
    // or minus 90.
    yRange[0][0] = -90.0 + 1e-5;
    yRange[0][1] = -1e-5;
    yRange[1][0] = 1e-5;
    yRange[1][1] = 90.0 - 1e-5;
    return yRange;
  }

  /**
   * Callback that is called when the tie points changed. Subclasses may override to perform additional work.
   */
  protected void onTiePointsChanged() {
  }


  /**
   * Transforms the given source point to the intermediate "base projection space".
   *
   * @param aSourcePoint the source point.
   * @param aResult      the transformed point.
   * @throws ConversionException when the input point is outside the domain
   *                             region of the projection
   */
  protected abstract void toBaseSpace(ILcdPoint aSourcePoint, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  /**
   * Transforms the given base projection "space" point to the corresponding coordinate in the target space.
   *
   * @param aSourcePoint the source point.
   * @param aResult      the transformed point.
   * @throws ConversionException when the input point is outside the domain
   *                             region of the projection
   */
  protected abstract void fromBaseSpace(ILcdPoint aSourcePoint, ILcd2DEditablePoint aResult) throws TLcdOutOfBoundsException;

  @Override
  public boolean equals(Object aObject) {
    if ((aObject == null) || !getClass().equals(aObject.getClass())) {
      return false;
    }
    ALcdRectifiedProjection ap = (ALcdRectifiedProjection) aObject;

    int tps = getTiePointCount();
    if (tps != ap.getTiePointCount()) {
      return false;
    }

    for (int t = 0; t < tps; t++) {
      // This assumes the first tps entries of both arrays are non-null, since equals is called on
      // them directly.
      if (!sourcePoints[t].equals(ap.sourcePoints[t]) || !targetPoints[t].equals(ap.targetPoints[t])) {
        return false;
      }
    }

    if (baseProjection == null) {
      if (ap.baseProjection != null) {
        return false;
      }
    } else {
      if (!baseProjection.equals(ap.baseProjection)) {
        return false;
      }
    }

    if (worldBounds == null) {
      if (ap.worldBounds != null) {
        return false;
      }
    } else {
      if (!worldBounds.equals(ap.worldBounds)) {
        return false;
      }
    }

    if (defaultPoint == null) {
      if (ap.defaultPoint != null) {
        return false;
      }
    } else {
      if (!defaultPoint.equals(ap.defaultPoint)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = getClass().hashCode();
    // XOR is used so that the hash agrees with equals; note that two identical tie pairs cancel
    // each other out.
    result ^= baseProjection == null ? 0 : baseProjection.hashCode();
    result ^= worldBounds == null ? 0 : worldBounds.hashCode();
    result ^= defaultPoint == null ? 0 : defaultPoint.hashCode();

    int tps = getTiePointCount();
    for (int t = 0; t < tps; t++) {
      result ^= sourcePoints[t].hashCode() ^ targetPoints[t].hashCode();
    }

    return result;
  }

  @Override
  public Object clone() {
    ALcdRectifiedProjection result = (ALcdRectifiedProjection) super.clone();
    // The tie point arrays are shared, not copied.
    result.sourcePoints = sourcePoints;
    result.targetPoints = targetPoints;
    // the base projection is cloned
    result.baseProjection = (baseProjection == null) ? null
                                                     : (ProjectionModel) baseProjection.clone();
    result.worldBounds = (worldBounds == null) ? null
                                               : (ILcdBounds) worldBounds.clone();
    result.defaultPoint = (defaultPoint == null) ? null
                                                 : (ILcdPoint) defaultPoint.clone();
    return result;
  }
}
