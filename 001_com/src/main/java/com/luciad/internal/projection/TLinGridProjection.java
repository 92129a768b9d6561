/*
 * Converts between lon/lat and a planar world system in two stages: a grid reference turns
 * geodetic points into grid coordinates, and a homography maps those into this projection's world
 * plane. The inverse runs a second homography from world back to grid and then asks the grid
 * reference for lon/lat. Boundary, origin and lon/lat range queries are passed to the grid
 * reference's own projection. Only the ellipsoid variants are implemented; the sphere variants and
 * loadProperties throw UnsupportedOperationException.
 */
package com.luciad.internal.projection;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.projection.ALcdProjection;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Properties;

public class TLinGridProjection extends ALcdProjection {

  private TLcdGridReference gridReference;
  private TLcdGridReferenceUtil gridReferenceUtil;

  /**
   * Used for the lon/lat-to-world direction and for mapping bounds corners into world space.
   */
  private HomographyMapping gridToWorldMapping;
  /**
   * A separate forward mapping serves the inverse direction because
   * HomographyMapping.mapPointBackward throws UnsupportedOperationException.
   */
  private HomographyMapping worldToGridMapping;

  public void lonlatheight2worldOnEllipsoidSFCT(ILcdPoint aLLHP, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYPoint tempPoint = new TLcdXYPoint();
    // The height of aLLHP goes to the grid conversion, and the result becomes the homography's
    // input.
    gridReferenceUtil.lonlatheight2gridSFCT(aLLHP, tempPoint);
    gridToWorldMapping.mapPointForward(tempPoint, aXYPointSFCT);
  }

  public void world2lonlatOnEllipsoidSFCT(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    TLcdXYPoint xyPoint = new TLcdXYPoint();
    worldToGridMapping.mapPointForward(aXYPoint, xyPoint);
    gridReferenceUtil.grid2lonlatSFCT(xyPoint.getX(), xyPoint.getY(), aLLPointSFCT);
  }

  public void loadProperties(String aPrefix, Properties aProperties) {
    throw new UnsupportedOperationException();
  }

  public double[][] boundaryLons(double aLatitude) {
    return gridReference.getProjection().boundaryLons(aLatitude);
  }

  public double[][] boundaryLats(double aLongitude) {
    return gridReference.getProjection().boundaryLats(aLongitude);
  }

  /**
   * Returns false, rather than throwing, when the homography rejects the point because its
   * denominator is near zero or negative, or when the grid conversion is out of bounds.
   */
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint aXYPoint, ILcdEllipsoid aEllipsoid) {
    try {
      TLcdXYPoint xyPoint = new TLcdXYPoint();
      worldToGridMapping.mapPointForward(aXYPoint, xyPoint);
      ILcd2DEditablePoint projPoint = new TLcdXYPoint();
      // Grid coordinates are turned into the base projection's world coordinates so that the base
      // projection can do the actual bounds test.
      gridReferenceUtil.grid2worldSFCT(xyPoint.getX(), xyPoint.getY(), projPoint);
      return gridReference.getProjection().inWorldBoundsOnEllipsoid(projPoint, aEllipsoid);
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Builds the result from the four corners of the base projection's world bounds, each taken to
   * grid and then through gridToWorldMapping; only those corners are mapped, not the edges between
   * them.
   */
  public void world2DEditableBoundsOnEllipsoidSFCT(ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aWorldBoundsSFCT) {
    //obtain the projectionBounds
    TLcdXYBounds bounds = new TLcdXYBounds();
    gridReference.getProjection().world2DEditableBoundsOnEllipsoidSFCT(aEllipsoid, bounds);

    //map these bounds
    try {
      TLcdXYPoint worldPoint = new TLcdXYPoint();
      TLcdXYPoint tempPoint = new TLcdXYPoint();
      TLcdXYPoint destPoint = new TLcdXYPoint();

      // With i and j each 0 or 1, the corners visited are (x, y), (x, y+h), (x+w, y) and (x+w,
      // y+h) of the base bounds.
      for (int i = 0; i < 2; ++i) {
        for (int j = 0; j < 2; ++j) {
          double wx = bounds.getLocation().getX() + i * bounds.getWidth();
          double wy = bounds.getLocation().getY() + j * bounds.getHeight();
          worldPoint.move2D(wx, wy);
          gridReferenceUtil.world2gridSFCT(worldPoint, tempPoint);
          gridToWorldMapping.mapPointForward(tempPoint, destPoint);
          // The first corner resets the output to a zero-size box at that point, so earlier
          // contents of aWorldBoundsSFCT do not widen the result.
          if (i == 0 && j == 0) {
            aWorldBoundsSFCT.move2D(destPoint.getX(), destPoint.getY());
            aWorldBoundsSFCT.setWidth(0);
            aWorldBoundsSFCT.setHeight(0);
          } else {
            aWorldBoundsSFCT.setToIncludePoint2D(destPoint);
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  public ILcdPoint getOrigin() {
    return gridReference.getProjection().getOrigin();
  }

  public boolean inLonLatBounds(ILcdPoint aPoint) {
    return gridReference.getProjection().inLonLatBounds(aPoint);
  }

  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHPoint, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException();
  }

  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    throw new UnsupportedOperationException();
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aPoint, double aRadius) {
    throw new UnsupportedOperationException();
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aBounds) {
    throw new UnsupportedOperationException();
  }
}
