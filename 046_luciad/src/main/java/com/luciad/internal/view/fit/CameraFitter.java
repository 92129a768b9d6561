/*
 * Places a 3D perspective camera so that a bounding box fills the view. The public entry points
 * choose by the view's world reference: geocentric views go through an ellipsoid-based placement,
 * and every other view goes through a frustum fit that tests the bounds against the four side
 * planes of the view frustum. Variants ending in Copy clone the view's camera first and return the
 * clone, while the others move the view's own camera. For transformed geocentric input, a clone is
 * first placed over the ellipsoid. Sample points of the bounds and of the view are then projected
 * to derive zoom factors, which rescale the camera distance along its current orientation.
 */
package com.luciad.internal.view.fit;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.math.ReferenceUtil;
import com.luciad.internal.view.lightspeed.ellipsoid.EllipsoidIntersector;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.math.cartesian.CartesianDistance;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.PointShape2D;
import com.luciad.shape.shape3D.BoundsShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.terrain.ILcdElevationModel;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Internal class used by ViewFitter.
 */
class CameraFitter {
  private static Logger sLogger = LoggerFactory.getLogger(CameraFitter.class.getName());

  private CameraFitter() {
  }

  /**
   * Moves the camera along its current yaw, pitch and roll until the box lies inside all four side
   * planes of the frustum. The eye ends up on the line through the box center opposite the view
   * direction, at the largest distance that any single side plane demands.
   */
  private static TLspViewXYZWorldTransformation3D fitCameraPerspective(ILspView aView, ILcdBounds aBounds, boolean aCopy) {
    double epsilon = 1E-8;
    boolean perspectiveView = true;
    TLspViewXYZWorldTransformation3D result = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    // With aCopy the view's camera stays untouched and only the clone is moved.
    if (aCopy) {
      result = result.clone();
    }

    // For geo model references, flat bounds at zero altitude are lifted to the terrain height
    // sampled at their center; a NaN height leaves them as they are.
    double altitudeOffset = computeAltitudeOffset(aBounds, aView, (ILcdModelReference) aView.getXYZWorldReference());
    if (!Double.isNaN(altitudeOffset)) {
      aBounds = withAltitudeOffset(aBounds, altitudeOffset);
    }
    ILcdPoint boundsMinPoint = aBounds.getLocation();

    //view direction in world coordinates
    Matrix4d viewMatrix = viewMatrix(result);
    // Inverted, the matrix maps eye coordinates to world coordinates. A Vector3d transformed with
    // it gets only the rotation part, so koob becomes the unit world-space view direction, because
    // the eye looks down its own negative z axis.
    viewMatrix.invert();
    Vector3d koob = new Vector3d();
    koob.set(0, 0, -1);
    viewMatrix.transform(koob);

    //half vertical and horizontal field of view angles
    double yFOV = Math.toRadians(result.getFieldOfView() / 2.0);
    // The half horizontal angle follows from the half vertical angle and the aspect ratio. For a
    // 60 degree field of view and aspect 2, yFOV is 30 degrees and xFOV is atan(2 · tan 30°) ≈
    // 49.1 degrees.
    double xFOV = Math.atan(result.getAspectRatio() * Math.tan(yFOV));

    double left = boundsMinPoint.getX();
    double bottom = boundsMinPoint.getY();
    double near = boundsMinPoint.getZ();
    double right = left + aBounds.getWidth();
    double top = bottom + aBounds.getHeight();
    double farm = near + aBounds.getDepth();
    double xm = (left + right) / 2.0;
    double ym = (bottom + top) / 2.0;
    double zm = (near + farm) / 2.0;
    // v lies one unit behind the box center m, against the view direction; the eye will be placed
    // on the line from m through v.
    double vx = xm - koob.x;
    double vy = ym - koob.y;
    double vz = zm - koob.z;
    //fit the bounds against the four side planes of the view frustum
    double maxFitFactor = -Float.MAX_VALUE;
    // Each call passes an eye-space side-plane normal, tilted by the half angle about the x axis
    // for the top and bottom planes or about the y axis for the left and right planes; -1 marks
    // the angle that is not used. The largest parameter wins because the eye must satisfy every
    // plane at once.
    maxFitFactor = Math.max(maxFitFactor, computeFitFactor(viewMatrix, -1, yFOV, 0, 1, 0, vx, vy, vz, xm, ym, zm, right, left, top, bottom, farm, near));
    maxFitFactor = Math.max(maxFitFactor, computeFitFactor(viewMatrix, -1, -yFOV, 0, -1, 0, vx, vy, vz, xm, ym, zm, right, left, top, bottom, farm, near));
    maxFitFactor = Math.max(maxFitFactor, computeFitFactor(viewMatrix, xFOV, -1, -1, 0, 0, vx, vy, vz, xm, ym, zm, right, left, top, bottom, farm, near));
    maxFitFactor = Math.max(maxFitFactor, computeFitFactor(viewMatrix, -xFOV, -1, 1, 0, 0, vx, vy, vz, xm, ym, zm, right, left, top, bottom, farm, near));

    // Since |v - m| is 1, this distance equals |maxFitFactor|. The factor 1 + 1e-8 pushes the eye
    // out slightly so that corners lying exactly on a plane are not clipped by rounding.
    double newEyeX = (1 + epsilon) * CartesianDistance.distance3D(xm, ym, zm, maxFitFactor * (vx - xm) + xm, maxFitFactor * (vy - ym) + ym, maxFitFactor * (vz - zm) + zm);
    // Only the reference point and distance change; the orientation angles are read back from the
    // camera itself.
    result.lookAt(new TLcdXYZPoint(xm, ym, zm), newEyeX, result.getYaw(), result.getPitch(), result.getRoll());
    return result;
  }

  // Only one of aXAngle and aYAngle is used: aYAngle unless it is -1, else aXAngle.
  private static double computeFitFactor(Matrix4d aTransform, double aXAngle, double aYAngle, double aX, double aY, double aZ, double aEV_X, double aEV_Y, double aEV_Z, double xm, double ym, double zm, double xmax, double xmin, double ymax, double ymin, double zmax, double zmin) {
    // Rotates the eye-space normal (aX, aY, aZ) by the half angle, then takes it into world space
    // with the inverted view matrix, giving the world normal (A, B, C) of one frustum side plane.
    Matrix3d rotation = new Matrix3d();
    rotation.setIdentity();

    if (aYAngle != -1) {
      rotation.rotX(aYAngle);
    } else {
      if (aXAngle == -1) {
        throw new IllegalArgumentException("fovX or fovY must be different from -1");
      }
      rotation.rotY(aXAngle);
    }
    Vector3d clippingPlaneNormalWorldCoord = new Vector3d();
    clippingPlaneNormalWorldCoord.set(aX, aY, aZ);
    rotation.transform(clippingPlaneNormalWorldCoord); //View coord
    aTransform.transform(clippingPlaneNormalWorldCoord); //World coord

    double A = clippingPlaneNormalWorldCoord.x;
    double B = clippingPlaneNormalWorldCoord.y;
    double C = clippingPlaneNormalWorldCoord.z;
    // Nn is the normal's component along the line from the box center toward v; the signs of A/Nn,
    // B/Nn and C/Nn below depend on it.
    double Nn = A * (aEV_X - xm) + B * (aEV_Y - ym) + C * (aEV_Z - zm);
    // Z is the plane offset through the box corner lying furthest along the normal relative to Nn,
    // choosing the max or min coordinate per axis.
    double Z = A * (A / Nn > 0 ? xmax : xmin) + B * (B / Nn > 0 ? ymax : ymin) + C * (C / Nn > 0 ? zmax : zmin);
    // Solves n·(m + t(v - m)) = Z for t. This is the parameter along the center-to-v line where
    // the plane through that corner is reached, so an eye placed there just sees the corner on
    // that side of the frustum.
    return -(A * xm + B * ym + C * zm - Z) / Nn;
  }


  /**
   * Builds a look-at matrix that maps world to eye coordinates. n is the unit vector from the
   * reference point to the eye, r is the unit right vector up × n, and u is the recomputed up
   * vector n × r. The eye must differ from the reference point and the up vector must not be
   * parallel to n, or a length becomes zero.
   */
  private static Matrix4d viewMatrix(TLspViewXYZWorldTransformation3D aTransform) {
    ILcdPoint eyePosition = aTransform.getEyePoint();

    double xEye = eyePosition.getX();
    double yEye = eyePosition.getY();
    double zEye = eyePosition.getZ();
    ILcdPoint referencePoint = aTransform.getReferencePoint();
    double xr = referencePoint.getX();
    double yr = referencePoint.getY();
    double zr = referencePoint.getZ();
    ILcdPoint upVector = aTransform.getUpVector();
    double xUp = upVector.getX();
    double yUp = upVector.getY();
    double zUp = upVector.getZ();
    double nx = xEye - xr;
    double ny = yEye - yr;
    double nz = zEye - zr;
    double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
    nx /= len;
    ny /= len;
    nz /= len;

    double rx = yUp * nz - zUp * ny;
    double ry = zUp * nx - xUp * nz;
    double rz = xUp * ny - yUp * nx;
    len = Math.sqrt(rx * rx + ry * ry + rz * rz);
    rx /= len;
    ry /= len;
    rz /= len;

    double ux = ny * rz - nz * ry;
    double uy = nz * rx - nx * rz;
    double uz = nx * ry - ny * rx;

    Matrix4d result = new Matrix4d();
    result.m00 = rx;
    result.m01 = ry;
    result.m02 = rz;
    // The fourth column moves the eye to the origin: each row's translation is minus that row's
    // axis dotted with the eye position.
    result.m03 = -(rx * xEye + ry * yEye + rz * zEye);
    result.m10 = ux;
    result.m11 = uy;
    result.m12 = uz;
    result.m13 = -(ux * xEye + uy * yEye + uz * zEye);
    result.m20 = nx;
    result.m21 = ny;
    result.m22 = nz;
    result.m23 = -(nx * xEye + ny * yEye + nz * zEye);
    result.m30 = 0;
    result.m31 = 0;
    result.m32 = 0;
    result.m33 = 1;
    return result;
  }

  /**
   * Moves the view's own camera: geocentric views get the ellipsoid placement, and any other world
   * reference gets the frustum fit.
   */
  public static void fitCameraToShape(ILspView aView, ILcdBounds aBounds) {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      fitCameraToGeodeticShape(aBounds, aView, false);
    } else {
      fitCameraPerspective(aView, aBounds, false);
    }
  }

  /**
   * @param aView   {@link com.luciad.view.lightspeed.ILspView } with a {@link TLspViewXYZWorldTransformation3D}
   * @param aBounds {@link ILcdBounds} object in the {@link XYZWorldReference} of the view.
   *
   * @return a fitted copy of the camera of aView
   */
  public static TLspViewXYZWorldTransformation3D fitCameraToShapeCopy(ILspView aView, ILcdBounds aBounds) {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return fitCameraToGeodeticShape(aBounds, aView, true);
    } else {
      return fitCameraPerspective(aView, aBounds, true);
    }
  }

  /**
   * Unlike fitCameraToShape, aModelBounds are in model coordinates and are converted to world
   * bounds before fitting; only the geocentric path rescales the distance according to aOption.
   */
  public static TLspViewXYZWorldTransformation3D fitCameraToTransformedShape(ILspView aView, ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aModelWorldTransformation, FitMode aOption) throws PlacementException {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return fitCameraToTransformedGeodeticShape(aModelBounds, aModelWorldTransformation, aView, false, aOption);
    } else {
      // Non-geocentric views fit the world-space envelope of the transformed model bounds.
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      aModelWorldTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
      return fitCameraPerspective(aView, worldBounds, false);
    }
  }

  public static TLspViewXYZWorldTransformation3D fitCameraToTransformedShapeCopy(ILspView aView, ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aModelWorldTransformation, FitMode aOption) throws PlacementException {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      return fitCameraToTransformedGeodeticShape(aModelBounds, aModelWorldTransformation, aView, true, aOption);
    } else {
      TLcdXYZBounds worldBounds = new TLcdXYZBounds();
      aModelWorldTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
      return fitCameraPerspective(aView, worldBounds, true);
    }
  }

  /**
   * Geocentric fit of bounds already in world coordinates, applied to the view's camera or to a
   * clone of it.
   */
  private static TLspViewXYZWorldTransformation3D fitCameraToGeodeticShape(ILcdBounds aViewBounds, ILspView aView, boolean aCopyView) {
    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
    if (aCopyView) {
      camera = camera.clone();
    }
    return fitCameraOnEllipsoid(aViewBounds, camera, (ILcdGeocentricReference) aView.getXYZWorldReference(), 0.0);
  }

  private static TLspViewXYZWorldTransformation3D fitCameraOnEllipsoid(ILcdBounds aViewBounds, TLspViewXYZWorldTransformation3D aCamera, ILcdGeocentricReference aViewReference, double aViewAltitude) {
    // Computes the center of the box and size2, half the length of its diagonal; a 600 x 800 x 0
    // box gives size2 = sqrt(300² + 400²) = 500.
    double centerX = aViewBounds.getLocation().getX() + aViewBounds.getWidth() / 2.0;
    double centerY = aViewBounds.getLocation().getY() + aViewBounds.getHeight() / 2.0;
    double centerZ = aViewBounds.getLocation().getZ() + aViewBounds.getDepth() / 2.0;
    double size2 = new Vector3d(aViewBounds.getWidth() / 2.0, aViewBounds.getHeight() / 2.0, aViewBounds.getDepth() / 2.0).length();

    //setting up a good default, which does not tilt such that you would be looking straight at the earth,
    // but leans a little forward.
    double pitch = -89;
    double roll = 0;
    double yaw = 0;
    // The radius is at least 5 world units. The distance is the one at which a sphere of that
    // radius just fits the vertical field of view, for example 500 / sin 30° = 1000 for a 60
    // degree field of view.
    double fov = Math.max(size2, 5);
    double distance = fov / Math.sin(Math.toRadians(aCamera.getFieldOfView() / 2.0));

    TLcdXYZPoint viewCenter = new TLcdXYZPoint();
    // The choice depends on the distance of the box center from the geocentric origin, in world
    // units.
    if (Math.sqrt(centerX * centerX + centerY * centerY + centerZ * centerZ) > 1e6) {
      //far from the earth center: look at the center of the bounds.
      viewCenter.move3D(centerX, centerY, centerZ);
    } else { //close to the earth center: view the whole ellipsoid.
      // Looks at the geocentric image of a freshly created LonLatHeightPoint and frames the whole
      // ellipsoid, taking its larger semi-axis as the radius.
      LonLatHeightPoint point3d = new LonLatHeightPoint();
      ILcdEllipsoid ellipsoid = aViewReference.getGeodeticDatum().getEllipsoid();
      ellipsoid.toGeocentric(point3d, viewCenter);
      double radius = Math.max(ellipsoid.getA(), ellipsoid.getB());
      //keep a margin of 20% around the ellipsoid.
      fov = (radius / Math.sin(Math.toRadians(aCamera.getFieldOfView() / 2.0)) - radius) * 1.2;
      distance = fov;
    }

    aCamera.lookAt(viewCenter, distance, yaw, pitch, roll);
    return aCamera;
  }

  /**
   * Places a clone over the ellipsoid and measures how far the bounds reach beyond, or fall short
   * of, the view edges. It then applies the distance scale chosen by aOption. factors[0] collects
   * the horizontal scale and factors[1] the vertical scale, both starting at 0.
   */
  private static TLspViewXYZWorldTransformation3D fitCameraToTransformedGeodeticShape(ILcdBounds aViewBounds, ILcdModelXYZWorldTransformation aModelWorldTransformation, ILspView aView, boolean aCopyView, FitMode aOption) throws TLcdNoBoundsException {
    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();

    ILcdModelReference modelReference = aModelWorldTransformation.getModelReference();
    ILcdGeocentricReference viewReference = (ILcdGeocentricReference) aView.getXYZWorldReference();
    //reference conversion on altitude
    double conversion = ReferenceUtil.getAltitudeConversionFactor(modelReference);
    double altitude = computeAltitudeOffset(aViewBounds, aView, modelReference);
    double conversionAltitude;
    if (!Double.isNaN(altitude)) {
      aViewBounds = withAltitudeOffset(aViewBounds, altitude);
      conversionAltitude = altitude * conversion;
    } else {
      conversionAltitude = 0.0;
    }

    // All sampling uses this clone, so the placement made by fitCameraOnEllipsoid is measured
    // without touching the view.
    TLspViewXYZWorldTransformation3D temporaryCamera = camera.clone();
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    aModelWorldTransformation.modelBounds2worldSFCT(aViewBounds, worldBounds);
    fitCameraOnEllipsoid(worldBounds, temporaryCamera, viewReference, conversionAltitude);
    double[] factors = {0, 0};

    int N = 3;
    for (int i = 0; i < N; i++) {
      for (int j = 0; j < N; j++) {
        for (int k = 0; k < N; k++) {
          //sample a 3x3x3 grid of points of the bounds in view
          try {
            // Takes 27 model points at fractions 0, 0.5 and 1 along each axis: corners, edge
            // midpoints, face centers and the center. Points whose transformation throws
            // TLcdOutOfBoundsException are skipped.
            ILcd3DEditablePoint viewPoint = aViewBounds.getLocation().cloneAs3DEditablePoint();
            viewPoint.translate3D(((double) i / 2.0) * aViewBounds.getWidth(), ((double) j / 2.0) * aViewBounds.getHeight(), ((double) k / 2.0) * aViewBounds.getDepth());
            TLcdXYZPoint worldPoint = new TLcdXYZPoint();
            aModelWorldTransformation.modelPoint2worldSFCT(viewPoint, worldPoint);
            TLcdXYZPoint panelPointCurrent = new TLcdXYZPoint();
            temporaryCamera.worldPoint2ViewSFCT(worldPoint, panelPointCurrent);
            accumulateFitFactors(worldPoint, panelPointCurrent, temporaryCamera, factors);
          } catch (TLcdOutOfBoundsException ignored) {
          }
        }
      }
    }

    //sample points of the view that fall inside the bounds
    double heightFactor = conversionAltitude;
    // For geo model references that are not geocentric, view rays are intersected at the converted
    // top altitude of the bounds instead of at the terrain offset.
    if (modelReference instanceof ILcdGeoReference && !(modelReference instanceof ILcdGeocentricReference)) {
      //sample at the top of the bounds
      heightFactor = conversion * (aViewBounds.getLocation().getZ() + aViewBounds.getDepth());
    }
    // Adds samples from the opposite direction: view points whose ground position lies inside the
    // bounds.
    sampleFitFactors(aViewBounds, heightFactor, viewReference, aModelWorldTransformation, temporaryCamera, factors);

    // A factor below 0.01 counts as unmeasured and takes the other axis' value; if both are
    // unmeasured, the distance is kept. For example, {0, 1.5} becomes {1.5, 1.5} and {0, 0}
    // becomes {1, 1}.
    if (factors[0] < 0.01) {
      factors[0] = factors[1];
    }
    if (factors[1] < 0.01) {
      factors[1] = factors[0];
    }
    if (Math.min(factors[0], factors[1]) < 0.01) {
      factors[1] = 1;
      factors[0] = 1;
    }

    // With factors 2 and 0.5, SIMILAR_AREA keeps the distance (sqrt 1 = 1) while COMPLETE_AREA
    // doubles it so both axes fit; any other mode leaves the distance as it is.
    double newDistance = temporaryCamera.getDistance();
    switch (aOption) {
      case SIMILAR_AREA:
        //geometric mean of both factors
        newDistance *= Math.sqrt(factors[0] * factors[1]);
        break;
      case COMPLETE_AREA:
        //apply full fit zoom factor
        newDistance *= Math.max(factors[0], factors[1]);
        break;
      default:
        //do nothing
    }
    // When copying, the clone is returned and the view's camera stays unchanged; otherwise the
    // view's camera receives the clone's placement.
    if (aCopyView) {
      camera = temporaryCamera;
    }
    camera.lookAt(temporaryCamera.getReferencePoint(), newDistance, temporaryCamera.getYaw(), temporaryCamera.getPitch(), temporaryCamera.getRoll());
    return camera;
  }

  /**
   * Casts rays through a 3x3 grid of panel points, with x and y at 0, half and full width or
   * height. Factors are accumulated only for ground points that fall inside the bounds in 2D model
   * coordinates.
   */
  private static void sampleFitFactors(ILcdBounds aViewBounds, double aHeightFactor, ILcdGeocentricReference viewReference, ILcdModelXYZWorldTransformation aModelWorldTransformation, TLspViewXYZWorldTransformation3D temporaryCamera, double[] factors) {
    int N = 3;
    for (int i = 0; i < N; i++) {
      for (int j = 0; j < N; j++) {
        //sample a 3x3 grid of points of the view
        try {
          // A panel z of 0.1 gives a second point on the ray from the eye through that pixel.
          TLcdXYZPoint panelPointOld = new TLcdXYZPoint((double) i / 2.0 * temporaryCamera.getWidth(), (double) j / 2.0 * temporaryCamera.getHeight(), 0.1);
          TLcdXYZPoint viewPoint = new TLcdXYZPoint();
          temporaryCamera.viewPoint2WorldSFCT(panelPointOld, viewPoint);
          //intersection of the view ray at the sample height
          ILcdPoint intersection = ShapeProjection.intersectSegmentWithTolerance(temporaryCamera.getEyePoint(), viewPoint, (ILcdXYZWorldReference) viewReference, aHeightFactor);
          // When the segment has no hit, the ray is intersected with the ellipsoid raised by
          // aHeightFactor, and the panel position is recomputed from that world point.
          if (intersection == null) {
            //intersection with the ellipsoid at the sample height
            TLcdXYZPoint out = new TLcdXYZPoint();
            EllipsoidIntersector.intersect(temporaryCamera, viewReference.getGeodeticDatum().getEllipsoid(), aHeightFactor, viewPoint, out);
            intersection = out;
            temporaryCamera.worldPoint2ViewSFCT(out, panelPointOld);

          }
          ILcd3DEditablePoint viewPointCurrent = aViewBounds.getLocation().cloneAs3DEditablePoint();
          // The intersection is converted back into model coordinates, written into a copy of the
          // bounds location, so that contains2D can test it.
          aModelWorldTransformation.worldPoint2modelSFCT(intersection, viewPointCurrent);
          //only add samples that are inside the bounds
          if (aViewBounds.contains2D(viewPointCurrent)) {
            accumulateFitFactors(intersection, panelPointOld, temporaryCamera, factors);
          }
        } catch (TLcdOutOfBoundsException ignored) {
        }
      }
    }
  }

  /**
   * Returns aBounds moved vertically by aAltitudeOffset, or aBounds itself when the offset is zero
   * or the box has volume. Only flat boxes at altitude zero and boxes collapsed to a vertical line
   * or point are moved. The translation acts on the result of cloneAs3DEditableBounds.
   */
  static ILcdBounds withAltitudeOffset(ILcdBounds aBounds, double aAltitudeOffset) {
    if (aAltitudeOffset != 0.0) {
      // only adapt bounds if they do not contain a volume
      if ((aBounds.getDepth() == 0.0 && aBounds.getLocation().getZ() == 0.0) ||
          (aBounds.getWidth() == 0.0 && aBounds.getHeight() == 0.0)) {
        ILcd3DEditableBounds movableBounds = aBounds.cloneAs3DEditableBounds();
        movableBounds.translate3D(0, 0, aAltitudeOffset);
        aBounds = movableBounds;
      }
    }
    return aBounds;
  }

  /**
   * Returns the terrain height at the center of aBounds in model units, or 0 when no offset
   * applies. The callers shown here skip the offset when the result is NaN.
   */
  static double computeAltitudeOffset(ILcdBounds aBounds, ILspView aView, ILcdModelReference aReference) {
    // only geo references that are neither geocentric nor topocentric get an elevation offset
    if (!(aReference instanceof ILcdGeoReference) ||
        (aReference instanceof ILcdGeocentricReference) ||
        (aReference instanceof TopocentricReference)) {
      return 0;
    }
    ILcdElevationModel elevation = aView.getServices().getElevationModel();
    if (!elevation.isEnabled() || !elevation.hasData()) {
      return 0;
    }
    ILcdGeoReference modelReference = (ILcdGeoReference) aReference;
    ILcd2DEditableBounds modelBounds = ReferenceUtil.getModelBounds(modelReference);
    // Only small bounds get an offset: bounds larger than 1% of the reference's model bounds in
    // width or height return 0. With 360 x 180 model bounds, the limits are 3.6 and 1.8.
    if ((aBounds.getWidth() > 0.01 * modelBounds.getWidth()) ||
        (aBounds.getHeight() > 0.01 * modelBounds.getHeight())) {
      return 0;
    }
    // be sure to sample elevation model with high precision as we read only 1 altitude value
    HeightProvider elevationModel = elevation.getHeightProvider(modelReference, 16.0 / (aBounds.getWidth() * aBounds.getHeight()));

    //sample the elevation at the center of the bounds
    ILcd2DEditablePoint p = aBounds.getLocation().cloneAs2DEditablePoint();
    // The density requested above, 16 divided by the bounds area, grows as the bounds shrink; a
    // 0.5 x 0.5 box asks for 64.
    p.translate2D(aBounds.getWidth() / 2.0, aBounds.getHeight() / 2.0);
    return elevationModel.retrieveHeight(p);
  }

  /**
   * Turns the panel position of one sample into zoom factors, keeping the largest value per axis
   * in factors.
   */
  private static void accumulateFitFactors(ILcdPoint worldPoint, TLcdXYZPoint panelPointOld, TLspViewXYZWorldTransformation3D temporaryCamera, double[] factors) {
    // Gives the distance from the panel center as a fraction of the half size: 0 at the center, 1
    // on the edge, above 1 outside. For example, x = 1000 on an 800 pixel wide view gives 600 /
    // 400 = 1.5.
    double xFactor = Math.abs(panelPointOld.getX() - temporaryCamera.getWidth() / 2) / (temporaryCamera.getWidth() / 2);
    double yFactor = Math.abs(panelPointOld.getY() - temporaryCamera.getHeight() / 2) / (temporaryCamera.getHeight() / 2);
    Point3D cvec = new Point3D();
    cvec.setToDifference(temporaryCamera.getReferencePoint(), temporaryCamera.getEyePoint());
    Point3D vvec = new Point3D();
    vvec.setToDifference(worldPoint, temporaryCamera.getEyePoint());
    // Depth of the sample along the view axis: the eye-to-point vector projected on the
    // eye-to-reference vector, whose length is the camera distance.
    double Rcap2D = cvec.dot(vvec) / temporaryCamera.getDistance();
    // The factor is (xFactor - 1) scaled by depth / distance, plus 1. A sample at the reference
    // depth with xFactor 1.5 yields 1.5, and one at half that depth yields 1.25.
    double r = (xFactor - 1) * Rcap2D / temporaryCamera.getDistance();
    double r2 = (yFactor - 1) * Rcap2D / temporaryCamera.getDistance();
    factors[0] = Math.max(factors[0], r + 1);
    factors[1] = Math.max(factors[1], r2 + 1);
  }
}
