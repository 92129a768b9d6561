/*
 * Estimates the part of the ground an OpenGL view shows by casting rays from the camera eye
 * through evenly spaced points on the border of the view. The camera's forward, right and up axes,
 * together with the half-extents of the field of view, give the ray directions. Each ray is
 * intersected with the earth in world coordinates, and each hit is converted to the target
 * reference.
 */
package com.luciad.internal.format.bingmaps.tilesource.view.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3d;

/**
 * The part of the earth that an OpenGL view shows.
 */
public final class TLinFrustumUtil {

  private TLinFrustumUtil() {
  }

  /**
   * Casts rays from the eye through points along the border of the view and returns where they
   * meet the earth (the ellipsoid of a geocentric world, else the plane z = 0), in the given
   * reference. Rays that miss the earth give no point.
   *
   * @param aView            the view
   * @param aTargetReference the reference of the returned points
   * @param aSamples         the number of rays along each side of the view
   * @return the points, going around the view border
   */
  public static ILcdPoint[] calculateProjectedFrustumArea(ILcdGLView aView, ILcdGeoReference aTargetReference, int aSamples) {
    ILcdGLCamera camera = aView.getCamera();
    // Without a geographic world reference or a camera, no rays are cast and the result is empty.
    if (!(aView.getXYZWorldReference() instanceof ILcdGeoReference worldReference) || camera == null) {
      return new ILcdPoint[0];
    }
    ILcdPoint eye = camera.getEyePoint();
    Vector3d forward = new Vector3d(camera.getReferencePoint().getX() - eye.getX(), camera.getReferencePoint().getY() - eye.getY(),
                                    camera.getReferencePoint().getZ() - eye.getZ());
    forward.normalize();
    Vector3d right = new Vector3d();
    // Right is forward crossed with the camera's up vector; up is then rebuilt as right crossed
    // with forward, so the three axes are orthogonal even when the camera's up vector is not
    // perpendicular to the view direction.
    right.cross(forward, new Vector3d(camera.getUpVector().getX(), camera.getUpVector().getY(), camera.getUpVector().getZ()));
    right.normalize();
    Vector3d up = new Vector3d();
    up.cross(right, forward);
    // Half the height of the image plane at distance 1 from the eye, from the vertical field of
    // view in degrees; the width follows from the aspect ratio.
    double halfHeight = Math.tan(Math.toRadians(camera.getFov()) / 2);
    double halfWidth = halfHeight * camera.getAspectRatio();

    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference(worldReference, aTargetReference);
    List<ILcdPoint> result = new ArrayList<>();
    // At least one ray per side, so a count of zero or less still casts four rays.
    int samples = Math.max(aSamples, 1);
    for (int side = 0; side < 4; side++) {
      for (int i = 0; i < samples; i++) {
        // t runs from -1 up to, but not including, 1, so each corner is cast once, as the first
        // ray of the side that starts there; with 2 samples, t is -1 and then 0.
        double t = -1 + 2.0 * i / samples;
        // bottom (left to right), right (bottom to top), top (right to left), left (top to bottom)
        double sx = side == 0 ? t : side == 1 ? 1 : side == 2 ? -t : -1;
        double sy = side == 0 ? -1 : side == 1 ? t : side == 2 ? 1 : -t;
        Vector3d direction = new Vector3d(forward);
        // The direction is forward plus the scaled right and up offsets; it is not normalized, and
        // the intersection does not need it to be.
        direction.scaleAdd(sx * halfWidth, right, direction);
        direction.scaleAdd(sy * halfHeight, up, direction);
        TLcdXYZPoint hit = intersect(eye, direction, worldReference);
        if (hit != null) {
          TLcdXYZPoint point = new TLcdXYZPoint();
          try {
            transformation.sourcePoint2destinationSFCT(hit, point);
            result.add(point);
          } catch (TLcdOutOfBoundsException e) {
            // outside the target reference: no point
          }
        }
      }
    }
    return result.toArray(new ILcdPoint[0]);
  }

  /**
   * Returns the first point ahead of the eye where the ray eye + t * direction meets the earth, or
   * null.
   */
  private static TLcdXYZPoint intersect(ILcdPoint aEye, Vector3d aDirection, ILcdGeoReference aWorldReference) {
    double t;
    if (aWorldReference instanceof ILcdGeocentricReference) {
      // scale z so that the ellipsoid becomes a sphere of radius a
      ILcdEllipsoid ellipsoid = aWorldReference.getGeodeticDatum().getEllipsoid();
      // Stretching z by a/b turns the ellipsoid into a sphere of radius a. The stretch does not
      // change t, so the hit point is built from the unstretched eye and direction.
      double scale = ellipsoid.getA() / ellipsoid.getB();
      double ox = aEye.getX(), oy = aEye.getY(), oz = aEye.getZ() * scale;
      double dx = aDirection.x, dy = aDirection.y, dz = aDirection.z * scale;
      double a = dx * dx + dy * dy + dz * dz;
      double b = 2 * (ox * dx + oy * dy + oz * dz);
      double c = ox * ox + oy * oy + oz * oz - ellipsoid.getA() * ellipsoid.getA();
      double discriminant = b * b - 4 * a * c;
      if (discriminant < 0) {
        return null;
      }
      // The smaller root is the nearer crossing, on the side of the earth facing the eye.
      t = (-b - Math.sqrt(discriminant)) / (2 * a);
    } else {
      // A ray parallel to the plane never meets it.
      if (aDirection.z == 0) {
        return null;
      }
      t = -aEye.getZ() / aDirection.z;
    }
    // A negative t lies behind the eye, so it gives no point.
    return t < 0 ? null : new TLcdXYZPoint(aEye.getX() + t * aDirection.x, aEye.getY() + t * aDirection.y, aEye.getZ() + t * aDirection.z);
  }
}
