package com.luciad.view.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import org.hiranabe.vecmath.Vector3d;

import java.awt.Point;

/**
 * Stand-in for the old OpenGL 3D view module's view location helper (not rebuilt: a renderer): the
 * geometry of where a view looks. No terrain is loaded, so the closest surface under a view point is the ellipsoid
 * of a geocentric world reference, else the world's z = 0 plane.
 */
public final class TLcdGLViewLocation {

  /**
   * Which surface a view point is located on.
   */
  public enum LocationMode {
    CLOSEST_SURFACE
  }

  /**
   * Puts the world point that the view shows at the AWT point (pixels from the top left of the view) in aWorldSFCT:
   * where the ray from the camera's eye through that pixel first hits the surface.
   *
   * @throws TLcdOutOfBoundsException when the ray hits no surface
   */
  public void viewAWTPoint2worldSFCT(ILcdGLView aView, Point aAWTPoint, LocationMode aMode, ILcd3DEditablePoint aWorldSFCT)
      throws TLcdOutOfBoundsException {
    ILcdGLCamera camera = aView.getCamera();
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint ref = camera.getReferencePoint();
    Vector3d direction = new Vector3d(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
    direction.normalize();
    Vector3d right = new Vector3d();
    Vector3d up = new Vector3d();
    camera.getWindowRight(right);
    camera.getWindowUp(up);
    double halfHeight = Math.tan(Math.toRadians(camera.getFov()) / 2);
    double x = (2.0 * aAWTPoint.x / Math.max(1, aView.getWidth()) - 1) * halfHeight * camera.getAspectRatio();
    double y = (1 - 2.0 * aAWTPoint.y / Math.max(1, aView.getHeight())) * halfHeight;
    TLcdXYZPoint through = new TLcdXYZPoint(eye.getX() + direction.x + x * right.x + y * up.x,
                                            eye.getY() + direction.y + x * right.y + y * up.y,
                                            eye.getZ() + direction.z + x * right.z + y * up.z);
    TLcdXYZPoint hit = new TLcdXYZPoint();
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      if (!rayEllipsoidIntersection(eye, through, ellipsoid, hit)) {
        throw new TLcdOutOfBoundsException("The view point shows no surface");
      }
    } else {
      double dz = through.getZ() - eye.getZ();
      double t = dz == 0 ? -1 : -eye.getZ() / dz;
      if (t < 0) {
        throw new TLcdOutOfBoundsException("The view point shows no surface");
      }
      hit.move3D(eye.getX() + t * (through.getX() - eye.getX()), eye.getY() + t * (through.getY() - eye.getY()), 0);
    }
    aWorldSFCT.move3D(hit.getX(), hit.getY(), hit.getZ());
  }

  /**
   * Intersects the ray from aOrigin through aThrough with the ellipsoid (geocentric coordinates) and puts the
   * nearest hit in front of the origin in aIntersectionSFCT.
   *
   * @return whether the ray hits the ellipsoid; when it does not, aIntersectionSFCT is left as it was
   */
  public static boolean rayEllipsoidIntersection(ILcdPoint aOrigin, ILcdPoint aThrough, ILcdEllipsoid aEllipsoid,
                                                 TLcdXYZPoint aIntersectionSFCT) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    // Scale z so that the ellipsoid becomes a sphere of radius a.
    double scale = a / b;
    double ox = aOrigin.getX();
    double oy = aOrigin.getY();
    double oz = aOrigin.getZ() * scale;
    double dx = aThrough.getX() - aOrigin.getX();
    double dy = aThrough.getY() - aOrigin.getY();
    double dz = (aThrough.getZ() - aOrigin.getZ()) * scale;
    double qa = dx * dx + dy * dy + dz * dz;
    double qb = 2 * (ox * dx + oy * dy + oz * dz);
    double qc = ox * ox + oy * oy + oz * oz - a * a;
    double discriminant = qb * qb - 4 * qa * qc;
    if (qa == 0 || discriminant < 0) {
      return false;
    }
    double root = Math.sqrt(discriminant);
    double t = (-qb - root) / (2 * qa);
    if (t < 0) {
      t = (-qb + root) / (2 * qa);
    }
    if (t < 0) {
      return false;
    }
    aIntersectionSFCT.move3D(ox + t * dx, oy + t * dy, (oz + t * dz) / scale);
    return true;
  }
}
