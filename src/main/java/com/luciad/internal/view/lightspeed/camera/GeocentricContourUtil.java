/*
 * Finds the horizon circle of a sphere centred on the world origin, whose radius is the
 * ellipsoid's semi-major axis plus the elevation, as seen from the eye of a 3D view. It samples
 * that circle at evenly spaced angles and projects each sample to the view. It keeps the samples
 * that fall inside the depth range and the given pixel bounds. The result is returned in world
 * coordinates.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The horizon of the earth as seen from the eye of a geocentric 3D view: the points where the lines
 * of sight graze the sphere at the given elevation (the ellipsoid's semi-major axis plus the
 * elevation), that lie in the view.
 */
public final class GeocentricContourUtil {

  /**
   * Number of evenly spaced samples around the horizon circle, so one every 360/128 ≈ 2.8 degrees.
   */
  private static final int SAMPLE_COUNT = 128;

  private GeocentricContourUtil() {
  }

  /**
   * Returns the world points of the horizon that lie in the given view bounds (the whole view when
   * null). Empty when the world is not geocentric, the view not 3D, or the eye under the sphere.
   */
  public static Collection<TLcdXYZPoint> getGeocentricContour(TLspContext aContext, Rectangle aViewBounds, double aElevation) {
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    if (!(worldReference instanceof ILcdGeocentricReference) || !(v2w instanceof TLspViewXYZWorldTransformation3D)) {
      return Collections.emptyList();
    }
    double radius = ((ILcdGeocentricReference) worldReference).getGeodeticDatum().getEllipsoid().getA() + aElevation;
    ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) v2w).getEyePoint();
    double distance = Math.sqrt(eye.getX() * eye.getX() + eye.getY() * eye.getY() + eye.getZ() * eye.getZ());
    if (distance <= radius) {
      return Collections.emptyList();
    }
    Rectangle viewBounds = aViewBounds != null ? aViewBounds : new Rectangle(0, 0, v2w.getWidth(), v2w.getHeight());

    double nx = eye.getX() / distance;
    double ny = eye.getY() / distance;
    double nz = eye.getZ() / distance;
    // Two unit vectors perpendicular to the direction of the eye.
    double ax = Math.abs(nx) < 0.9 ? 1 : 0;
    double ay = 1 - ax;
    double ux = -nz * ay;
    double uy = nz * ax;
    double uz = nx * ay - ny * ax;
    double uLength = Math.sqrt(ux * ux + uy * uy + uz * uz);
    ux /= uLength;
    uy /= uLength;
    uz /= uLength;
    double vx = ny * uz - nz * uy;
    double vy = nz * ux - nx * uz;
    double vz = nx * uy - ny * ux;

    // The tangent points form a circle centred at r²/d along the eye direction, with radius
    // r·sqrt(1 − r²/d²). For r = 1 and d = 2 this gives centre 0.5 and radius ≈ 0.866, and 0.5² +
    // 0.866² = 1, so every point lies on the sphere.
    double centerDistance = radius * radius / distance;
    double circleRadius = radius * Math.sqrt(1 - (radius * radius) / (distance * distance));
    // One view point is reused for every projection; each kept world point is a new object.
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    Collection<TLcdXYZPoint> result = new ArrayList<TLcdXYZPoint>();
    for (int i = 0; i < SAMPLE_COUNT; i++) {
      double angle = 2 * Math.PI * i / SAMPLE_COUNT;
      double cos = Math.cos(angle) * circleRadius;
      double sin = Math.sin(angle) * circleRadius;
      TLcdXYZPoint worldPoint = new TLcdXYZPoint(nx * centerDistance + cos * ux + sin * vx,
                                                 ny * centerDistance + cos * uy + sin * vy,
                                                 nz * centerDistance + cos * uz + sin * vz);
      v2w.worldPoint2ViewSFCT(worldPoint, viewPoint);
      // Only samples with a view depth between 0 and 1 that also fall inside the bounds are kept.
      if (viewPoint.getZ() >= 0 && viewPoint.getZ() <= 1 && viewBounds.contains(viewPoint.getX(), viewPoint.getY())) {
        result.add(worldPoint);
      }
    }
    return result;
  }
}
