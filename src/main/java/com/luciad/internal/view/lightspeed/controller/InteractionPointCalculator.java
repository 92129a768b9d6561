/*
 * Finds the world point a navigation gesture acts on by casting the ray from the eye through a
 * view point. The ray is tested against the ellipsoid of a geocentric world, or against the
 * horizontal plane z = height, and optionally the closest painted surface is picked too.
 * calculateInteractionPoint does the full calculation and, on success, stores the view (weakly),
 * the point and the opaque point. calculateFromLastInteractionPoint reuses that stored state, so
 * it can only succeed after a successful calculateInteractionPoint on a view that is still
 * reachable. Both results go through setResult, which fills only the non-null outputs.
 */
package com.luciad.internal.view.lightspeed.controller;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;
import java.lang.ref.WeakReference;

/**
 * Calculates the world point on which a navigation interaction (pan, zoom, rotate) acts for a
 * point on the view.
 * <p>
 * The interaction point is where the ray through the view point meets the earth: the ellipsoid
 * of a geocentric world, or the ground plane of any other world. When the calculator picks
 * surfaces, it also looks for the closest surface that is painted under the view point (terrain,
 * meshes): the opaque point. Both are in world coordinates; the opaque point is NaN when nothing
 * is painted there. The tangents are the unit directions of the world's x (east) and y (north)
 * axes at the interaction point.
 * <p>
 * The calculator remembers the last interaction point. Later points can be calculated from it:
 * the ray through the new view point then meets the surface at the height of the last
 * interaction point, so that a zoom or pan keeps acting on the same level.
 */
public class InteractionPointCalculator {

  /**
   * Fixed at construction; when false the opaque point always stays NaN.
   */
  private final boolean pickSurfaces;

  /**
   * Weak, so the calculator doesn't keep a view reachable; once the view is collected,
   * calculateFromLastInteractionPoint returns false.
   */
  private WeakReference<ILspView> lastView = new WeakReference<ILspView>(null);
  private final TLcdXYZPoint lastPoint = new TLcdXYZPoint();
  private final TLcdXYZPoint lastOpaquePoint = new TLcdXYZPoint();
  /**
   * Set only by a successful calculateInteractionPoint and never cleared; a failed call keeps the
   * previous last point.
   */
  private boolean lastValid = false;

  /**
   * @param aPickSurfaces whether the painted surfaces under a view point are picked (the opaque
   *                      point); touch input leaves them out.
   */
  public InteractionPointCalculator(boolean aPickSurfaces) {
    pickSurfaces = aPickSurfaces;
  }

  /**
   * Calculates the interaction point for the given view point, and remembers it as the last
   * interaction point.
   *
   * @param aView                 the view.
   * @param aViewPoint            the point on the view.
   * @param aWorldPointSFCT       the interaction point; may be null.
   * @param aOpaqueWorldPointSFCT the closest painted surface point, NaN if none; may be null.
   * @param aTangentXSFCT         the unit x tangent at the interaction point; may be null.
   * @param aTangentYSFCT         the unit y tangent at the interaction point; may be null.
   * @return whether the view point lies on the earth (or on a painted surface).
   */
  public boolean calculateInteractionPoint(ILspView aView, ILcdPoint aViewPoint,
                                           ILcd3DEditablePoint aWorldPointSFCT,
                                           ILcd3DEditablePoint aOpaqueWorldPointSFCT,
                                           ILcd3DEditablePoint aTangentXSFCT,
                                           ILcd3DEditablePoint aTangentYSFCT) {
    TLcdXYZPoint point = new TLcdXYZPoint();
    // NaN marks that no painted surface was found, and it stays so unless picking succeeds.
    TLcdXYZPoint opaque = new TLcdXYZPoint(Double.NaN, Double.NaN, Double.NaN);
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    boolean found;
    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      if (pickSurfaces) {
        try {
          // Picking takes integer pixels, so the view point is rounded: (10.6, 3.4) becomes (11,
          // 3).
          v2w.viewAWTPoint2worldSFCT(new Point((int) Math.round(aViewPoint.getX()), (int) Math.round(aViewPoint.getY())),
                                     ALspViewXYZWorldTransformation.LocationMode.CLOSEST_SURFACE, opaque);
        } catch (TLcdOutOfBoundsException e) {
          // Nothing painted under the view point.
          opaque.move3D(Double.NaN, Double.NaN, Double.NaN);
        }
      }
      // Height 0: the bare ellipsoid, or the plane z = 0.
      found = intersectRay(aView, (TLspViewXYZWorldTransformation3D) v2w, aViewPoint, 0, point);
      // When the ray hits the earth the ellipsoid point wins; the opaque point is then only
      // reported alongside it.
      if (!found && !Double.isNaN(opaque.getX())) {
        // The ray misses the earth but hits a painted surface: that is where the interaction is.
        point.move3D(opaque);
        found = true;
      }
    } else {
      // A 2D view: every view point lies on the ground plane.
      v2w.viewPoint2WorldSFCT(new TLcdXYZPoint(aViewPoint.getX(), aViewPoint.getY(), 0), point);
      // z is set to 0 whatever the transformation produced.
      point.move3D(point.getX(), point.getY(), 0);
      found = true;
    }

    // On failure neither the remembered state nor any output is touched.
    if (found) {
      lastView = new WeakReference<ILspView>(aView);
      // Copied into the fields, so later changes to the locals or the outputs do not alter the
      // remembered points.
      lastPoint.move3D(point);
      lastOpaquePoint.move3D(opaque);
      lastValid = true;
      setResult(aView, point, opaque, aWorldPointSFCT, aOpaqueWorldPointSFCT, aTangentXSFCT, aTangentYSFCT);
    }
    return found;
  }

  /**
   * Calculates the interaction point for the given view point from the last interaction point:
   * the ray through the view point meets the surface at the height of the last interaction point.
   * Without a view point, the last interaction point itself is returned.
   *
   * @param aViewPoint            the point on the view, or null for the last interaction point.
   * @param aWorldPointSFCT       the interaction point; may be null.
   * @param aOpaqueWorldPointSFCT the last opaque point for a null view point, else NaN; may be null.
   * @param aTangentXSFCT         the unit x tangent at the interaction point; may be null.
   * @param aTangentYSFCT         the unit y tangent at the interaction point; may be null.
   * @return false when there is no last interaction point, or when the ray misses its surface.
   */
  public boolean calculateFromLastInteractionPoint(ILcdPoint aViewPoint,
                                                   ILcd3DEditablePoint aWorldPointSFCT,
                                                   ILcd3DEditablePoint aOpaqueWorldPointSFCT,
                                                   ILcd3DEditablePoint aTangentXSFCT,
                                                   ILcd3DEditablePoint aTangentYSFCT) {
    ILspView view = lastView.get();
    if (!lastValid || view == null) {
      return false;
    }
    if (aViewPoint == null) {
      // Only this path reports the remembered opaque point; a recalculated point reports NaN.
      setResult(view, lastPoint, lastOpaquePoint, aWorldPointSFCT, aOpaqueWorldPointSFCT, aTangentXSFCT, aTangentYSFCT);
      return true;
    }
    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    TLcdXYZPoint point = new TLcdXYZPoint();
    if (v2w instanceof TLspViewXYZWorldTransformation3D) {
      // Example: a last point 250 m above the ellipsoid makes the ray meet the ellipsoid raised by
      // 250 m; the remembered state is not updated here.
      if (!intersectRay(view, (TLspViewXYZWorldTransformation3D) v2w, aViewPoint, heightOf(view, lastPoint), point)) {
        return false;
      }
    } else {
      v2w.viewPoint2WorldSFCT(new TLcdXYZPoint(aViewPoint.getX(), aViewPoint.getY(), 0), point);
      point.move3D(point.getX(), point.getY(), 0);
    }
    TLcdXYZPoint noOpaque = new TLcdXYZPoint(Double.NaN, Double.NaN, Double.NaN);
    setResult(view, point, noOpaque, aWorldPointSFCT, aOpaqueWorldPointSFCT, aTangentXSFCT, aTangentYSFCT);
    return true;
  }

  /**
   * Intersects the ray from the eye through the view point with the earth raised by aHeight: the
   * ellipsoid of a geocentric world, the horizontal plane z = aHeight otherwise.
   */
  private static boolean intersectRay(ILspView aView, TLspViewXYZWorldTransformation3D aV2W, ILcdPoint aViewPoint,
                                      double aHeight, ILcd3DEditablePoint aIntersectionSFCT) {
    ILcdPoint eye = aV2W.getEyePoint();
    // Depth 0 is the near plane: with the eye it gives the direction of the ray.
    TLcdXYZPoint rayTarget = new TLcdXYZPoint();
    // Depth 0 in view coordinates is the near plane, so rayTarget lies on the ray just in front of
    // the eye.
    aV2W.viewPoint2WorldSFCT(new TLcdXYZPoint(aViewPoint.getX(), aViewPoint.getY(), 0), rayTarget);
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      return TLinIntersectionUtil.rayEllipsoidIntersection(eye, rayTarget, ellipsoid, aHeight, aIntersectionSFCT);
    }
    return TLinIntersectionUtil.rayHorizontalPlaneIntersection(eye, rayTarget, aHeight, aIntersectionSFCT);
  }

  private static double heightOf(ILspView aView, ILcdPoint aWorldPoint) {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      // Converts geocentric XYZ to longitude, latitude and height; only the height is kept.
      ellipsoid.geoc2llhSFCT(aWorldPoint, llh);
      return llh.getZ();
    }
    return aWorldPoint.getZ();
  }

  private static void setResult(ILspView aView, ILcdPoint aPoint, ILcdPoint aOpaquePoint,
                                ILcd3DEditablePoint aWorldPointSFCT, ILcd3DEditablePoint aOpaqueWorldPointSFCT,
                                ILcd3DEditablePoint aTangentXSFCT, ILcd3DEditablePoint aTangentYSFCT) {
    if (aWorldPointSFCT != null) {
      aWorldPointSFCT.move3D(aPoint);
    }
    if (aOpaqueWorldPointSFCT != null) {
      aOpaqueWorldPointSFCT.move3D(aOpaquePoint);
    }
    // Returns early so the geodetic conversion is skipped when no tangent is requested.
    if (aTangentXSFCT == null && aTangentYSFCT == null) {
      return;
    }
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // East and north at the point's longitude and latitude.
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      ellipsoid.geoc2llhSFCT(aPoint, llh);
      // Example: at longitude 0 and latitude 0, x is (0, 1, 0) and y is (0, 0, 1); at longitude
      // 90, x is (-1, 0, 0).
      double lon = Math.toRadians(llh.getX());
      double lat = Math.toRadians(llh.getY());
      if (aTangentXSFCT != null) {
        aTangentXSFCT.move3D(-Math.sin(lon), Math.cos(lon), 0);
      }
      if (aTangentYSFCT != null) {
        aTangentYSFCT.move3D(-Math.sin(lat) * Math.cos(lon), -Math.sin(lat) * Math.sin(lon), Math.cos(lat));
      }
    } else {
      if (aTangentXSFCT != null) {
        // In a world that is not geocentric, the tangents are the fixed world axes wherever the
        // point lies.
        aTangentXSFCT.move3D(1, 0, 0);
      }
      if (aTangentYSFCT != null) {
        aTangentYSFCT.move3D(0, 1, 0);
      }
    }
  }
}
