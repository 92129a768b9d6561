/*
 * Computes and caches, per view, a plane perpendicular to the line from the earth centre to the
 * eye, as four doubles [nx, ny, nz, w]. getHorizonPlane reuses the stored plane while the view's
 * transformation identifier is unchanged, and otherwise calls computePlane and replaces the entry.
 * computePlane builds a plane only for 3D views with a geocentric world reference and returns null
 * otherwise; a null result is cached the same way.
 */
package com.luciad.internal.view.paintable;

import com.luciad.math.geometry.GeoMath;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.util.ObjectMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Map;

import org.hiranabe.vecmath.Vector3d;

public class HorizonPlanes {

  /**
   * Shared by all callers and only touched while synchronized on itself; it holds one entry per
   * view, replaced rather than added when the view's transformation changes.
   */
  private static final Map<ILspView, HorizonPlaneEntry> cache = new ObjectMap<>(1);

  public static double[] getHorizonPlane(ILspView view) {
    synchronized (cache) {
      HorizonPlaneEntry horizonPlaneEntry = cache.get(view);
      if (horizonPlaneEntry != null && horizonPlaneEntry.matchesView(view)) {
        // The cached array itself is returned, so every caller shares it and must not modify it.
        return horizonPlaneEntry.getPlane();
      }

      double[] horizonPlane = computePlane(view);
      horizonPlaneEntry = new HorizonPlaneEntry(view, horizonPlane);
      cache.put(view, horizonPlaneEntry);
      return horizonPlane;
    }
  }

  private static double[] computePlane(ILspView view) {
    if (view.getViewType() == UpdateManager.VIEW_3D &&
        view.getXYZWorldReference() instanceof ILcdGeocentricReference) {

      ILcdGeocentricReference reference = (ILcdGeocentricReference) view.getXYZWorldReference();

      TLspViewXYZWorldTransformation3D transformation3D = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
      Point3D eyePosition = new Point3D(transformation3D.getEyePoint());

      ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();

      // Project the eye position onto the ellipsoid surface by taking the height to be zero.
      TLcdLonLatHeightPoint surfaceOrigin = new TLcdLonLatHeightPoint();
      ellipsoid.toGeodetic(eyePosition, surfaceOrigin);
      surfaceOrigin.move3D(surfaceOrigin.getX(), surfaceOrigin.getY(), 0);

      // Compute the earth radius at the surface origin.
      TLcdXYZPoint earthCenterPoint = new TLcdXYZPoint();
      ellipsoid.toGeocentric(surfaceOrigin, earthCenterPoint);
      double earthRadius = GeoMath.distance3D(earthCenterPoint.getX(), earthCenterPoint.getY(), earthCenterPoint.getZ(), 0, 0, 0);

      // Must be measured before eyePosition is normalized below, which overwrites its coordinates.
      double distanceToCenterOfEarth = GeoMath.distance3D(eyePosition.getX(), eyePosition.getY(), eyePosition.getZ(), 0, 0, 0);
      // Slightly below the earth radius, and at most radius^2 / distance from the earth center.
      double horizonOffsetFromOrigin = Math.min(earthRadius * 0.999, earthRadius * earthRadius / distanceToCenterOfEarth);

      // Example: with radius 6,371,000 and eye distance 12,742,000, r²/d = 3,185,500 is below
      // 0.999r = 6,364,629, so the offset is 3,185,500. With an eye 1,000 above the surface (d =
      // 6,372,000), r²/d ≈ 6,370,000, so 0.999r is used.
      eyePosition.normalize();
      Vector3d planeOrigin = new Vector3d(-eyePosition.getX(), -eyePosition.getY(), -eyePosition.getZ());
      planeOrigin.scale(horizonOffsetFromOrigin);

      // Origin and direction of the plane, the plane is [x, y, z, w], where w = dot(xyz, origin).
      double w = eyePosition.getX() * planeOrigin.x + eyePosition.getY() * planeOrigin.y + eyePosition.getZ() * planeOrigin.z;
      // planeOrigin is the unit normal scaled by -offset, so w equals -horizonOffsetFromOrigin,
      // for example -3,185,500 above.
      return new double[]{eyePosition.getX(), eyePosition.getY(), eyePosition.getZ(), w};
    } else {
      return null;
    }
  }
}
