/*
 * Computes camera placements that frame a box of world or model bounds in a Lightspeed 3D view,
 * either by moving the view's own transformation or by returning a fitted clone of it. The public
 * entry points dispatch on the view's world reference. Geocentric views go through lookAtBounds, a
 * steep downward look at the bounds' center, and model bounds are then refined by sampling the
 * bounds and view rays to rescale the camera distance. Other views fit the bounds inside the four
 * frustum side planes while keeping the current orientation. Both paths may first lift flat bounds
 * to a terrain height taken from the view's terrain support.
 */
package com.luciad.internal.view.lightspeed.action;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.view.lightspeed.camera.HorizonUtil;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
class ViewFitUtil {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ViewFitUtil.class.getName());

  private ViewFitUtil() {
  }

  /**
   * Keeps yaw, pitch and roll and slides the camera along its viewing axis through the bounds'
   * center until the whole box lies inside the top, bottom, left and right frustum planes.
   */
  private static TLspViewXYZWorldTransformation3D fitFrustumToBounds(ILspView aView, ILcdBounds aBounds, boolean aClone) {
    final double EPSILON = 1e-8;

    boolean invalidate = true;
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    // With a clone, the view's own transformation is left untouched and only the returned copy is
    // moved.
    if (aClone) {
      w2v = w2v.clone();
      invalidate = false;
    }
    // The world reference is passed as the model reference, so a nonzero height comes only when it
    // is a geographic, non-geocentric reference.
    double height = getTerrainHeight(aBounds, aView, (ILcdModelReference) aView.getXYZWorldReference());
    if (!Double.isNaN(height)) {
      aBounds = translateToHeight(aBounds, height);
    }

    // Inverted view matrix maps camera space to world coordinates
    ILcdPoint point = aBounds.getLocation();
    Matrix4d viewMatrix = createViewMatrix(w2v);
    viewMatrix.invert();

    Vector3d normal = new Vector3d();
    normal.set(0.0, 0.0, -1.0);
    // Matrix4d.transform on a Vector3d applies only the rotation part, so the result is the
    // camera's unit viewing direction in world coordinates, not a point.
    viewMatrix.transform(normal);
    double fovy = Math.toRadians(w2v.getFieldOfView() / 2.0);
    // For a field of view of 60 and aspect ratio 2, fovy is 30° (0.524 rad) and fovx is atan(2·tan
    // 30°) = atan(1.155) ≈ 0.857 rad, which is half the horizontal angle.
    double fovx = Math.atan(w2v.getAspectRatio() * Math.tan(fovy));

    double minx = point.getX();
    double miny = point.getY();
    double minz = point.getZ();

    double maxx = minx + aBounds.getWidth();
    double maxy = miny + aBounds.getHeight();
    double maxz = minz + aBounds.getDepth();

    double centerx = (minx + maxx) / 2;
    double centery = (miny + maxy) / 2;
    double centerz = (minz + maxz) / 2;

    // (x1,y1,z1) lies one unit from the center back toward the camera, so the line from the center
    // through it is the viewing axis and t measures distance along it.
    double x1 = centerx - normal.x;
    double y1 = centery - normal.y;
    double z1 = centerz - normal.z;

    // Starts far below any real result so that the largest of the four plane distances wins; the
    // camera must satisfy every plane at once.
    double t = -Float.MAX_VALUE;
    // Passing -1 as aFovx selects a rotation about X, so these two calls tilt the up and down
    // normals by ±fovy to give the top and bottom frustum planes.
    t = Math.max(t, intersectViewPlane(viewMatrix, -1.0, fovy, 0.0, 1.0, 0.0, x1, y1, z1, centerx, centery, centerz, maxx, minx, maxy, miny, maxz, minz));
    t = Math.max(t, intersectViewPlane(viewMatrix, -1.0, -fovy, 0.0, -1.0, 0.0, x1, y1, z1, centerx, centery, centerz, maxx, minx, maxy, miny, maxz, minz));
    // Passing -1 as aFovy selects a rotation about Y, giving the left and right planes tilted by
    // ±fovx.
    t = Math.max(t, intersectViewPlane(viewMatrix, fovx, -1.0, -1.0, 0.0, 0.0, x1, y1, z1, centerx, centery, centerz, maxx, minx, maxy, miny, maxz, minz));
    t = Math.max(t, intersectViewPlane(viewMatrix, -fovx, -1.0, 1.0, 0.0, 0.0, x1, y1, z1, centerx, centery, centerz, maxx, minx, maxy, miny, maxz, minz));

    double x = t * (x1 - centerx) + centerx;
    double y = t * (y1 - centery) + centery;
    double z = t * (z1 - centerz) + centerz;

    // Only the distance changes; the orientation is passed back unchanged, so the camera ends on
    // the line through the center along the old viewing direction.
    TLcdXYZPoint lookAt = new TLcdXYZPoint(centerx, centery, centerz);
    // we introduce EPSILON to ensure that the bounds fit within the camera frustum and not exactly on the edges.
    w2v.lookAt(lookAt, (1 + EPSILON) * TLcdCartesian.distance3D(centerx, centery, centerz, x, y, z), w2v.getYaw(), w2v.getPitch(), w2v.getRoll());

    return w2v;
  }

  /**
   * Returns how far back along the axis from (aX2,aY2,aZ2) toward (aX1,aY1,aZ1) a plane parallel
   * to one frustum side must meet the axis so that the box's most extreme corner just touches it.
   */
  private static double intersectViewPlane(Matrix4d aViewMatrix, double aFovx, double aFovy, double aNormx, double aNormy, double aNormz, double aX1, double aY1, double aZ1, double aX2, double aY2,
                                           double aZ2, double aMaxx, double aMinx, double aMaxy, double aMiny, double aMaxz, double aMinz) {
    Matrix3d temp2 = new Matrix3d();
    temp2.setIdentity();
    // -1 is a marker, not an angle: whichever of the two arguments differs from -1 picks the
    // rotation axis, and aFovy is checked first.
    if (aFovy != -1) {
      temp2.rotX(aFovy);
    } else if (aFovx != -1) {
      temp2.rotY(aFovx);
    } else {
      throw new IllegalArgumentException("fovX or fovY must be different from -1");
    }
    Vector3d normal = new Vector3d();
    normal.set(aNormx, aNormy, aNormz);
    // The side normal is first tilted into camera space, then carried into world space by the
    // inverse view matrix.
    temp2.transform(normal);

    aViewMatrix.transform(normal);

    double nx = normal.x;
    double ny = normal.y;
    double nz = normal.z;

    // denom is the normal dotted with the axis direction; its sign decides which side of the box
    // counts as extreme.
    double denom = nx * (aX1 - aX2) + ny * (aY1 - aY2) + nz * (aZ1 - aZ2);
    // Each coordinate picks max or min by the sign of n/denom, so the chosen corner is the one
    // that pushes the plane farthest back along the axis.
    double x = nx / denom > 0 ? aMaxx : aMinx;
    double y = ny / denom > 0 ? aMaxy : aMiny;
    double z = nz / denom > 0 ? aMaxz : aMinz;

    double offset = -nx * x - ny * y - nz * z;

    // Solves n·(P2 + t·(P1−P2)) + offset = 0 for t, which simplifies to n·(corner − center)/denom.
    return -(nx * aX2 + ny * aY2 + nz * aZ2 + offset) / denom;
  }

  /**
   * Builds the look-at matrix from eye, reference point and up vector; eye and reference must
   * differ and up must not be parallel to their difference, or the divisions by a zero length give
   * NaN entries.
   */
  private static Matrix4d createViewMatrix(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    ILcdPoint eyePoint = aViewXYZWorldTransformation3D.getEyePoint();
    double ex = eyePoint.getX();
    double ey = eyePoint.getY();
    double ez = eyePoint.getZ();

    ILcdPoint refPoint = aViewXYZWorldTransformation3D.getReferencePoint();
    double rx = refPoint.getX();
    double ry = refPoint.getY();
    double rz = refPoint.getZ();

    ILcdPoint upVector = aViewXYZWorldTransformation3D.getUpVector();
    double upx = upVector.getX();
    double upy = upVector.getY();
    double upz = upVector.getZ();

    double e_rx = ex - rx;
    double e_ry = ey - ry;
    double e_rz = ez - rz;

    double length = Math.sqrt(e_rx * e_rx + e_ry * e_ry + e_rz * e_rz);

    // Lookat matrix is defined as follows:
    //
    // u0 u1 u2 -eu
    // v0 v1 v2 -ev
    // n0 n1 n2 -en
    //  0  0  0    1
    // where:
    //  u = normalized cross(up,n)
    //  v = cross(n,u).

    // n = normalized(e-referencePoint)
    double nx = e_rx / length;
    double ny = e_ry / length;
    double nz = e_rz / length;

    // u = normalized(cross(up,n))
    double ux = upy * nz - upz * ny;
    double uy = upz * nx - upx * nz;
    double uz = upx * ny - upy * nx;

    length = Math.sqrt(ux * ux + uy * uy + uz * uz);
    ux /= length;
    uy /= length;
    uz /= length;

    // v = cross(n,u)
    double vx = ny * uz - nz * uy;
    double vy = nz * ux - nx * uz;
    double vz = nx * uy - ny * ux;

    Matrix4d viewMatrix = new Matrix4d();
    viewMatrix.m00 = ux;
    viewMatrix.m01 = uy;
    viewMatrix.m02 = uz;
    // Each translation term is minus the eye's projection on that axis, so the eye maps to the
    // origin.
    viewMatrix.m03 = -(ux * ex + uy * ey + uz * ez);

    viewMatrix.m10 = vx;
    viewMatrix.m11 = vy;
    viewMatrix.m12 = vz;
    viewMatrix.m13 = -(vx * ex + vy * ey + vz * ez);

    viewMatrix.m20 = nx;
    viewMatrix.m21 = ny;
    viewMatrix.m22 = nz;
    viewMatrix.m23 = -(nx * ex + ny * ey + nz * ez);

    viewMatrix.m30 = 0.0;
    viewMatrix.m31 = 0.0;
    viewMatrix.m32 = 0.0;
    viewMatrix.m33 = 1.0;

    return viewMatrix;
  }

  /**
   * Moves the view's own transformation; nothing is returned.
   */
  public static void fitOnWorldBounds(ILspView aView, ILcdBounds aWorldBounds) {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      fitGeocentricToBounds(aWorldBounds, aView, false);
    } else {
      fitFrustumToBounds(aView, aWorldBounds, false);
    }
  }

  /**
   * Same dispatch on a clone, so the view stays unchanged and the caller decides whether to apply
   * the result.
   */
  public static TLspViewXYZWorldTransformation3D createFittedTransformation(ILspView aView, ILcdBounds aWorldBounds) {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return fitGeocentricToBounds(aWorldBounds, aView, true);
    } else {
      return fitFrustumToBounds(aView, aWorldBounds, true);
    }
  }

  /**
   * Only the geocentric path uses aViewFitConstraint; other views convert the bounds to world
   * space and fit the frustum directly.
   */
  public static TLspViewXYZWorldTransformation3D fitOnModelBounds(ILspView aView, ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aTransformation, ViewFitConstraint aViewFitConstraint) throws TLcdNoBoundsException {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return fitModelBounds(aModelBounds, aTransformation, aView, false, aViewFitConstraint);
    } else {
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      aTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
      return fitFrustumToBounds(aView, worldBounds, false);
    }
  }

  public static TLspViewXYZWorldTransformation3D createFittedModelTransformation(ILspView aView, ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aTransformation, ViewFitConstraint aViewFitConstraint) throws TLcdNoBoundsException {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return fitModelBounds(aModelBounds, aTransformation, aView, true, aViewFitConstraint);
    } else {
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      aTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
      return fitFrustumToBounds(aView, worldBounds, true);
    }
  }

  /**
   * Fits with a target height of 0, either in place or on a clone.
   */
  private static TLspViewXYZWorldTransformation3D fitGeocentricToBounds(ILcdBounds aBounds, ILspView aView, boolean aClone) {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    if (aClone) {
      w2v = w2v.clone();
    }
    return lookAtBounds(aBounds, w2v, (ILcdGeocentricReference) aView.getXYZWorldReference(), 0.0);
  }

  /**
   * Aims the camera at the center of world bounds from a distance that fits the sphere around the
   * bounds inside the field of view.
   */
  private static TLspViewXYZWorldTransformation3D lookAtBounds(ILcdBounds aBounds,
                                                               TLspViewXYZWorldTransformation3D aTransformation,
                                                               ILcdGeocentricReference aWorldReference,
                                                               double aTargetHeight) {

    //Compute bounds center and bounds size
    double x = aBounds.getLocation().getX() + aBounds.getWidth() / 2.0;
    double y = aBounds.getLocation().getY() + aBounds.getHeight() / 2.0;
    double z = aBounds.getLocation().getZ() + aBounds.getDepth() / 2.0;

    // A pitch of -89 looks almost straight down; it is reused for the final placement by
    // fitModelBounds.
    double pitch = -89.0;
    double yaw = 0.0;

    // r is half the box diagonal, the radius of a sphere that encloses the bounds.
    double r = new Vector3d(aBounds.getWidth() / 2.0, aBounds.getHeight() / 2.0, aBounds.getDepth() / 2.0).length();

    // make sure the radius is at least as large as 5 meters
    r = Math.max(r, 5.0);

    //Compute distance
    double alpha = Math.toRadians(aTransformation.getFieldOfView() / 2.0);
    // A sphere of radius r fills a cone of half-angle alpha at distance r/sin(alpha); with a field
    // of view of 60 and r = 1000, this is 1000/0.5 = 2000.
    double distance = r / Math.sin(alpha);

    TLcdXYZPoint ref_xyz = new TLcdXYZPoint();

    // A center farther than 1e6 from the geocentric origin is used directly as the reference
    // point.
    if (Math.sqrt(x * x + y * y + z * z) > 1e6) {
      ref_xyz.move3D(x, y, z);
    } else {
      // Otherwise the reference is the geocentric point of a default-constructed lon/lat/height
      // point, and the whole ellipsoid is framed instead of the bounds.
      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      ILcdEllipsoid ellipsoid = aWorldReference.getGeodeticDatum().getEllipsoid();
      ellipsoid.llh2geocSFCT(llh, ref_xyz);
      r = Math.max(ellipsoid.getA(), ellipsoid.getB());
      // r/sin(alpha) is measured from the ellipsoid's center, so r is subtracted because the
      // reference lies on the surface, and 1.2 adds margin; with r = 6378137 and alpha = 30°,
      // distance = 1.2·(12756274 − 6378137) ≈ 7653764.
      distance = 1.2 * (r / Math.sin(alpha) - r);
    }

    aTransformation.lookAt(ref_xyz, distance, yaw, pitch, 0.0);

    return aTransformation;
  }

  /**
   * Fits the view on the given bounds. The 3D view must be geocentric.
   *
   * @param aBounds                        the data bounds
   * @param aModelWorldTransformation      the model to world transformation
   * @param aView                          the view
   * @param aClone                         whether a clone of the view must be created or not.
   * @param aViewFitConstraint             how the distance is scaled to fit the bounds
   * @return the fitted transformation. If a clone is created, the original view isn't changed.
   */
  private static TLspViewXYZWorldTransformation3D fitModelBounds(ILcdBounds aBounds, ILcdModelXYZWorldTransformation aModelWorldTransformation, ILspView aView, boolean aClone, ViewFitConstraint aViewFitConstraint) throws TLcdNoBoundsException {
    TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    ILcdModelReference modelRef = aModelWorldTransformation.getModelReference();
    ILcdGeocentricReference worldRef = (ILcdGeocentricReference) aView.getXYZWorldReference();

    // Converts heights in model units into world units; terrain height and the top of the bounds
    // are multiplied by it.
    double modelUOM = TLinEarthTileSetUtil.getUnitOfMeasure(modelRef);

    double height = getTerrainHeight(aBounds, aView, modelRef);
    if (Double.isNaN(height)) {
      height = 0;
    } else {
      // The bounds are lifted in model units before height is scaled to world units.
      aBounds = translateToHeight(aBounds, height);
      height *= modelUOM;
    }

    // All trial placement and sampling happens on this clone, so aView's transformation is changed
    // at most once, by the final lookAt.
    TLspViewXYZWorldTransformation3D clonedW2V = w2v.clone();
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    aModelWorldTransformation.modelBounds2worldSFCT(aBounds, worldBounds);
    lookAtBounds(worldBounds, clonedW2V, worldRef, height);

    // update view fit scale factors
    double[] distanceScales = new double[]{0, 0};
    // n = 3 samples each axis at fractions 0, 0.5 and 1, giving 27 points: corners, edge
    // midpoints, face centers and the center.
    int n = 3;
    for (int x = 0; x < n; x++) {
      for (int y = 0; y < n; y++) {
        for (int z = 0; z < n; z++) {
          try {
            ILcd3DEditablePoint mp = aBounds.getLocation().cloneAs3DEditablePoint();
            // move around on model bounds and check how the eye point moves
            // if a point on the bounds moves out of the view (view.x < 0 || view.x > view.width)
            // then we have a distance scale factor > 1, in order to get it in view we need
            // to do distance -> distance * distanceScaleX
            mp.translate3D(x / 2.0 * aBounds.getWidth(), y / 2.0 * aBounds.getHeight(), z / 2.0 * aBounds.getDepth());
            TLcdXYZPoint wp = new TLcdXYZPoint();
            // Points outside the model-to-world or world-to-view domain throw
            // TLcdOutOfBoundsException and are skipped.
            aModelWorldTransformation.modelPoint2worldSFCT(mp, wp);
            TLcdXYZPoint vp = new TLcdXYZPoint();
            clonedW2V.worldPoint2ViewSFCT(wp, vp);
            updateDistanceScales(wp, vp, clonedW2V, distanceScales);
          } catch (TLcdOutOfBoundsException e1) {
            //intended
          }
        }
      }
    }

    double maxBoundsHeight = height;
    // For geographic, non-geocentric models the ray test uses the top of the bounds in world
    // units; otherwise it uses the terrain height.
    if (modelRef instanceof ILcdGeoReference && !(modelRef instanceof ILcdGeocentricReference)) {
      maxBoundsHeight = (aBounds.getLocation().getZ() + aBounds.getDepth()) * modelUOM;
    }

    updateDistanceScalesFromRays(aBounds, maxBoundsHeight, worldRef, aModelWorldTransformation, clonedW2V, distanceScales);


    // A scale below 0.01 is replaced by the other; for example [0.005, 0.8] becomes [0.8, 0.8].
    if (distanceScales[0] < 1e-2) {
      distanceScales[0] = distanceScales[1];
    }
    if (distanceScales[1] < 1e-2) {
      distanceScales[1] = distanceScales[0];
    }
    // If both stay tiny, as when nothing was sampled and both are 0, the distance is left
    // unscaled.
    if (Math.min(distanceScales[0], distanceScales[1]) < 1e-2) {
      distanceScales[0] = distanceScales[1] = 1.0;
    }

    double distance = clonedW2V.getDistance();
    // For scales [1.5, 0.6], COMPLETE_AREA multiplies by 1.5 so the whole box fits, while
    // SIMILAR_AREA multiplies by sqrt(0.9) ≈ 0.949; any other constant leaves the distance as is.
    switch (aViewFitConstraint) {
      case COMPLETE_AREA:
        distance *= Math.max(distanceScales[0], distanceScales[1]);
        break;
      case SIMILAR_AREA:
        distance *= Math.sqrt(distanceScales[0] * distanceScales[1]);
        break;
    }

    // Without a clone, the view's own transformation receives the final placement; with one, the
    // already prepared clone is reused.
    if (aClone) {
      w2v = clonedW2V;
    }
    w2v.lookAt(clonedW2V.getReferencePoint(), distance, clonedW2V.getYaw(), clonedW2V.getPitch(), clonedW2V.getRoll());
    return w2v;
  }

  /**
   * Casts rays through a 3×3 grid of view points, at the edges, midpoints and center, and finds
   * where each hits the surface raised by aHeight. A hit inside the bounds means the bounds reach
   * that part of the screen, so its scale is added.
   */
  private static void updateDistanceScalesFromRays(ILcdBounds aBounds, double aHeight, ILcdGeocentricReference aWorldReference, ILcdModelXYZWorldTransformation aModelWorldTransformation, TLspViewXYZWorldTransformation3D aViewWorldTransformation, double[] aDistanceScalesSFCT) {
    // send rays from eye point into viewmap and see if we intersect with ground at the same time
    // if intersection point is projected outside of bounds (minus input point) then we adjust distance with that point
    int n = 3;
    for (int x = 0; x < n; x++) {
      for (int y = 0; y < n; y++) {
        try {
          // The z of 0.1 only selects a second point on each pixel's ray beyond the eye.
          TLcdXYZPoint vp = new TLcdXYZPoint(x / 2.0 * aViewWorldTransformation.getWidth(), y / 2.0 * aViewWorldTransformation.getHeight(), 0.1);
          TLcdXYZPoint rayWp = new TLcdXYZPoint();
          aViewWorldTransformation.viewPoint2WorldSFCT(vp, rayWp);
          ILcdPoint wp = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(aViewWorldTransformation.getEyePoint(), rayWp, (ILcdXYZWorldReference) aWorldReference, aHeight);
          // A ray that misses the surface uses the horizon point, whose view projection may lie
          // outside the viewport and so yield a scale above 1.
          if (wp == null) {
            // no intersection -> adjust with horizon point
            TLcdXYZPoint horizonPoint = new TLcdXYZPoint();
            HorizonUtil.computeHorizonPointSFCT(aViewWorldTransformation, aWorldReference.getGeodeticDatum().getEllipsoid(), aHeight, rayWp, horizonPoint);
            wp = horizonPoint;
            // convert horizon point back to view point, but might be weird since we can get coordinates that are larger than viewport size!
            // but it won't matter because we already have a valid wp which does what we want!
            aViewWorldTransformation.worldPoint2ViewSFCT(horizonPoint, vp);
          }
          ILcd3DEditablePoint mp = aBounds.getLocation().cloneAs3DEditablePoint();
          aModelWorldTransformation.worldPoint2modelSFCT(wp, mp);
          // Only hits inside the bounds' 2D extent contribute; a corner ray hit gives a view
          // offset of exactly 1, so both scales become at least 1.
          if (aBounds.contains2D(mp)) {
            updateDistanceScales(wp, vp, aViewWorldTransformation, aDistanceScalesSFCT);
          }
        } catch (TLcdOutOfBoundsException e1) {
          //intended
        }
      }
    }
  }


  /**
   * Lifts flat bounds, either lying at z = 0 or having no width and height, by aHeight; bounds
   * with real depth or a nonzero base keep their own heights.
   */
  static ILcdBounds translateToHeight(ILcdBounds aBounds, double aHeight) {
    // A zero height returns the same instance, with no copy.
    if (aHeight == 0) return aBounds;
    //if planar shape
    if ((aBounds.getDepth() == 0 && aBounds.getLocation().getZ() == 0) || (aBounds.getWidth() == 0 && aBounds.getHeight() == 0)) {
      // Works on a 3D copy, so the caller's bounds are never changed.
      ILcd3DEditableBounds bounds = aBounds.cloneAs3DEditableBounds();
      bounds.translate3D(0, 0, aHeight);
      return bounds;
    } else {
      return aBounds;
    }
  }

  /**
   * Returns the terrain height at the bounds' center for geographic, non-geocentric references
   * when draping and elevation are both on; in every other case it returns 0, though the
   * provider's result may be NaN, which callers check for.
   */
  static double getTerrainHeight(ILcdBounds aBounds, ILspView aView, ILcdModelReference aModelRef) {
    if (aModelRef instanceof ILcdGeoReference && !(aModelRef instanceof ILcdGeocentricReference)) {
      ILspTerrainSupport terrainSupport = aView.getServices().getTerrainSupport();
      if (!terrainSupport.isDrapingOnTerrain() || !terrainSupport.isElevationEnabled()) {
        return 0.0;
      }

      ILcd2DEditableBounds worldBounds = TLinEarthTileSetUtil.getBounds((ILcdGeoReference) aModelRef);

      // Bounds wider or taller than 1% of the reference's full extent skip the lookup; for a full
      // width of 360, anything wider than 3.6 returns 0.
      if (aBounds.getWidth() > worldBounds.getWidth() * 0.01 || aBounds.getHeight() > worldBounds.getHeight() * 0.01) {
        return 0.0;
      }
      // The requested density is 16 over the bounds' area, for example 4 for 2 × 2 bounds;
      // zero-area bounds make it infinite.
      ILcdHeightProvider heightProvider = terrainSupport.getModelHeightProvider((ILcdGeoReference) aModelRef, 16.0 / (aBounds.getWidth() * aBounds.getHeight()));
      ILcd2DEditablePoint center = aBounds.getLocation().cloneAs2DEditablePoint();
      center.translate2D(aBounds.getWidth() / 2, aBounds.getHeight() / 2);
      return heightProvider.retrieveHeightAt(center);
    } else {
      return 0.0;
    }
  }

  /**
   * Keeps in aDistanceScalesSFCT[0] and [1] the largest factor by which the eye-to-reference
   * distance must grow, along the view's x and y, for the point to stay on screen.
   */
  static private void updateDistanceScales(ILcdPoint aWorldPoint, TLcdXYZPoint aViewPoint, TLspViewXYZWorldTransformation3D aTransformation, double[] aDistanceScalesSFCT) {
    // 0 at the view center, 1 on the edge and above 1 outside; for a width of 800, x = 1200 gives
    // |1200 − 400|/400 = 2.
    double distScaleX = Math.abs(aViewPoint.getX() - aTransformation.getWidth() / 2) / (aTransformation.getWidth() / 2);
    double distScaleY = Math.abs(aViewPoint.getY() - aTransformation.getHeight() / 2) / (aTransformation.getHeight() / 2);

    //if outside view -> scale distance
    //if "depth" of point is lower than depth of ref point, then scale view factor as well

    TLinVector3d eyeToRef = new TLinVector3d();
    eyeToRef.sub(aTransformation.getReferencePoint(), aTransformation.getEyePoint());
    TLinVector3d eyeToPt = new TLinVector3d();
    eyeToPt.sub(aWorldPoint, aTransformation.getEyePoint());

    // The length of eyeToRef equals the distance, so dividing gives the point's depth along the
    // viewing direction.
    double depth = eyeToRef.dot(eyeToPt) / aTransformation.getDistance();


    // Moving the eye back by (k−1)·distance turns an offset s at depth D into
    // s·D/(D+(k−1)·distance), and equating that to 1 gives k; with s = 2, k is 2 when D equals the
    // distance and 1.5 when D is half of it.
    distScaleX = (distScaleX - 1) * depth / aTransformation.getDistance() + 1;
    distScaleY = (distScaleY - 1) * depth / aTransformation.getDistance() + 1;

    // Running maxima, so the order in which points are sampled does not matter.
    aDistanceScalesSFCT[0] = Math.max(aDistanceScalesSFCT[0], distScaleX);
    aDistanceScalesSFCT[1] =  Math.max(aDistanceScalesSFCT[1], distScaleY);
  }


}
