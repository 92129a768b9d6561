/*
 * Wraps the projection of a base grid reference and adds a pair of planar transforms on top of
 * that reference's grid coordinates. Forward conversions run the base projection, then convert its
 * world point to grid coordinates with gridReferenceUtil, then apply baseToDerived. Inverse
 * conversions and world-bounds checks run the same chain backwards: derivedToBase, then
 * grid2world, then the base projection. World bounds are the base bounds with their four corners
 * pushed through the forward chain. Lon/lat checks, origin and boundary arrays come straight from
 * the base projection, and loadProperties swaps in a new pair of transforms.
 */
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

public final class TLinFittedProjection extends ALcdProjection implements Cloneable {

  private ILcdProjection fBaseProjection;
  /**
   * Used only on the forward path and for bounds; nothing here checks that it inverts
   * derivedToBase, so callers must supply a matching pair.
   */
  private ILinMathTransform baseToDerived;
  /**
   * Used on the inverse path and in the world-bounds checks to map derived coordinates back to
   * base grid coordinates.
   */
  private ILinMathTransform derivedToBase;
  /**
   * Converts between the base projection's world coordinates and the base reference's grid
   * coordinates, which are what the two transforms operate on.
   */
  private TLcdGridReferenceUtil gridReferenceUtil;

  /**
   * Both transforms start from a default AffineTransform, the identity, so until loadProperties
   * replaces them the derived coordinates equal the base grid coordinates.
   */
  TLinFittedProjection(ILcdGridReference aBaseReference) {
    this.fBaseProjection = aBaseReference.getProjection();
    gridReferenceUtil = new TLcdGridReferenceUtil(aBaseReference);
    baseToDerived = new TLinAffineMathTransform(new AffineTransform());
    derivedToBase = new TLinAffineMathTransform(new AffineTransform());
  }

  TLinFittedProjection(ILcdGridReference aBaseReference, ILinMathTransform aBaseToDerived, ILinMathTransform aDerivedToBase) {
    this.baseToDerived = aBaseToDerived;
    this.derivedToBase = aDerivedToBase;
    this.fBaseProjection = aBaseReference.getProjection();
    gridReferenceUtil = new TLcdGridReferenceUtil(aBaseReference);
  }

  public ILinMathTransform getBaseToDerived() {
    return baseToDerived;
  }

  public ILinMathTransform getDerivedToBase() {
    return derivedToBase;
  }

  public ILcdPoint getOrigin() {
    return fBaseProjection.getOrigin();
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // A scratch point takes the base projection's output, so aXYPointSFCT is written only after
    // every step has run; an exception along the way leaves it unchanged.
    ILcd2DEditablePoint world_point = new TLcdXYPoint();
    fBaseProjection.lonlatheight2worldOnSphereSFCT(aLLHP, aRadius, world_point);
    gridReferenceUtil.world2gridSFCT(world_point, world_point);

    // The grid coordinates go in as target_point and the derived result comes back in
    // source_point, which is then copied to the caller.
    Point2D.Double target_point = new Point2D.Double(world_point.getX(), world_point.getY());
    Point2D.Double source_point = new Point2D.Double();

    baseToDerived.transform(target_point, source_point);

    aXYPointSFCT.move2D(source_point.x, source_point.y);
  }

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {
    ILcd2DEditablePoint world_point = new TLcdXYPoint();
    fBaseProjection.lonlatheight2worldOnEllipsoidSFCT(aLLHP, aEllipsoid, world_point);
    gridReferenceUtil.world2gridSFCT(world_point, world_point);

    Point2D.Double target_point = new Point2D.Double(world_point.getX(), world_point.getY());
    Point2D.Double source_point = new Point2D.Double();
    baseToDerived.transform(target_point, source_point);

    aXYPointSFCT.move2D(source_point.x, source_point.y);
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    Point2D.Double source_point = new Point2D.Double(aXYPoint.getX(), aXYPoint.getY());
    Point2D.Double target_point = new Point2D.Double();
    // The derived transform is undone first, so grid2world and the base inverse projection see
    // base grid coordinates, the forward chain in reverse.
    derivedToBase.transform(source_point, target_point);
    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT(target_point.x, target_point.y, xy_point);
    fBaseProjection.world2lonlatOnSphereSFCT(xy_point, aRadius, aLLPointSFCT);
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    Point2D.Double source_point = new Point2D.Double(aXYPoint.getX(), aXYPoint.getY());
    Point2D.Double target_point = new Point2D.Double();
    derivedToBase.transform(source_point, target_point);
    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT(target_point.x, target_point.y, xy_point);
    fBaseProjection.world2lonlatOnEllipsoidSFCT(xy_point, aEllipsoid, aLLPointSFCT);
  }

  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    // The planar transforms do not affect lon/lat validity, so the base projection answers
    // directly.
    return fBaseProjection.inLonLatBounds(aLLHP);
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    Point2D.Double source_point = new Point2D.Double(aXYPoint.getX(), aXYPoint.getY());
    Point2D.Double target_point = new Point2D.Double();
    // A derived point counts as inside exactly when its image in base world coordinates is inside
    // the base projection's world bounds.
    derivedToBase.transform(source_point, target_point);
    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT(target_point.x, target_point.y, xy_point);
    return fBaseProjection.inWorldBoundsOnSphere(xy_point, aRadius);
  }

  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    Point2D.Double source_point = new Point2D.Double(aXYPoint.getX(), aXYPoint.getY());
    Point2D.Double target_point = new Point2D.Double();
    derivedToBase.transform(source_point, target_point);
    TLcdXYPoint xy_point = new TLcdXYPoint();
    gridReferenceUtil.grid2worldSFCT(target_point.x, target_point.y, xy_point);
    return fBaseProjection.inWorldBoundsOnEllipsoid(xy_point, aEllipsoid);
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    TLcdXYBounds bounds = new TLcdXYBounds();
    fBaseProjection.world2DEditableBoundsOnSphereSFCT(aRadius, bounds);
    copyTransformedBounds(bounds, aWorldBounds);
  }

  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBounds) {
    TLcdXYBounds bounds = new TLcdXYBounds();
    fBaseProjection.world2DEditableBoundsOnEllipsoidSFCT(aEllipsoid, bounds);
    copyTransformedBounds(bounds, aWorldBounds);
  }

  // Transforms the four corners of the source bounds and sets the target to their bounding box.
  private void copyTransformedBounds(ILcdBounds aSourceBounds, ILcd2DEditableBounds aTargetBoundsSFCT) {
    double x = aSourceBounds.getMinX();
    double y = aSourceBounds.getMinY();
    double w = aSourceBounds.getWidth();
    double h = aSourceBounds.getHeight();
    Point2D.Double source_point = new Point2D.Double(x, y);
    Point2D.Double target_point = new Point2D.Double();
    // Zeroing width and height before the first move2D makes the target a single point at the
    // first corner, so its earlier extent does not widen the result.
    aTargetBoundsSFCT.setWidth(0.0);
    aTargetBoundsSFCT.setHeight(0.0);
    int count = 0;
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        // i and j visit each corner in turn: min (0, 0), width 10 and height 5 give (0,0), (0,5),
        // (10,0) and (10,5), each converted to grid and then to derived coordinates.
        TLcdXYPoint grid_point = new TLcdXYPoint(x + i * w, y + j * h);
        gridReferenceUtil.world2gridSFCT(grid_point, grid_point);
        source_point.setLocation(grid_point.getX(), grid_point.getY());
        baseToDerived.transform(source_point, target_point);
        // The first transformed corner positions the target, and the other three only grow it.
        if (count++ == 0) {
          aTargetBoundsSFCT.move2D(target_point.x, target_point.y);
        }
        else {
          aTargetBoundsSFCT.setToIncludePoint2D(target_point.x, target_point.y);
        }
      }
    }
  }

  public double[][] boundaryLons(double aLatitude) {
    // Without a base projection this falls back to two longitude intervals on either side of zero,
    // just inside ±180.
    if (fBaseProjection != null) {
      return fBaseProjection.boundaryLons(aLatitude);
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

  public double[][] boundaryLats(double aLongitude) {
    // Same fallback shape as boundaryLons, with the intervals just inside ±90.
    if (fBaseProjection != null) {
      return fBaseProjection.boundaryLats(aLongitude);
    }
    else {
      double[][] lats = new double[2][2];
      lats[0][0] = -89.99999;
      lats[0][1] = -0.00001;
      lats[1][0] = 0.00001;
      lats[1][1] = 89.99999;
      return lats;
    }
  }

  /**
   * Only the transforms are reloaded, and each reads its own sub-prefix: with aPrefix "p." the
   * class comes from "p.baseToDerived.ILcdMathTransform.class". If the second load throws,
   * baseToDerived has already been replaced.
   */
  public void loadProperties(String aPrefix, Properties aProperties) {
    baseToDerived = TransformLoader.loadTransform(aPrefix + "baseToDerived.", aProperties);
    derivedToBase = TransformLoader.loadTransform(aPrefix + "derivedToBase.", aProperties);
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinFittedProjection that = (TLinFittedProjection) o;

    // Equality needs the base projection, the base grid reference and both transforms to match;
    // hashCode combines the same four values, so equal instances hash alike.
    if (!fBaseProjection.equals(that.fBaseProjection)) return false;
    if (!gridReferenceUtil.getGridReference().equals(that.gridReferenceUtil.getGridReference())) return false;
    if (!baseToDerived.equals(that.baseToDerived)) return false;
    if (!derivedToBase.equals(that.derivedToBase)) return false;

    return true;
  }

  public int hashCode() {
    int result = fBaseProjection.hashCode();
    result = 31 * result + baseToDerived.hashCode();
    result = 31 * result + derivedToBase.hashCode();
    result = 31 * result + gridReferenceUtil.getGridReference().hashCode();
    return result;
  }
}
