package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Utility class for computing intersections with the zero elevation surface in world coordinates.
 */
public class TLinZeroElevationIntersectionUtil {

  /**
   * Computes the intersection between the world reference's ellipsoid at 0 m elevation / horizontal plane at 0 m
   * elevation and the line through <code>aWorldOrigin</code> and <code>aWorldDestination</code> (expressed as
   * intersection between a line and an ellipsoid/plane).
   *
   * @param aWorldOrigin      An origin point for the line, expressed in the coordinate system of <code>aWorldReference</code>.
   * @param aWorldDestination A destination point for the line, expressed in the coordinate system of <code>aWorldReference</code>.
   * @param aWorldReference   The coordinate system of the points.
   * @return null if no intersection is found, otherwise the intersection between the world reference's
   * ellipsoid at 0 m elevation / horizontal plane at 0 m elevation and the line through <code>aWorldOrigin</code> and
   * <code>aWorldDestination</code>.
   */
  public static ILcdPoint rayIntersect(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, ILcdXYZWorldReference aWorldReference) {
    // Zero offset places the target surface at exactly 0 m elevation, on the ellipsoid or on the
    // grid's horizontal plane.
    return rayIntersectWithOffset(aWorldOrigin, aWorldDestination, aWorldReference, 0.);
  }

  /**
   * Computes the intersection between the world reference's ellipsoid at specified elevation / horizontal plane at
   * specified elevation and the line through <code>aWorldOrigin</code> and <code>aWorldDestination</code>.
   *
   * @param aWorldOrigin      An origin point for the line, expressed in the coordinate system of <code>aWorldReference</code>.
   * @param aWorldDestination A destination point for the line, expressed in the coordinate system of <code>aWorldReference</code>.
   * @param aWorldReference   The coordinate system of the points.
   * @param aOffset           The offset to the elevation  of the ellipsoid/plane.
   * @return null if no intersection is found, otherwise the intersection between the world reference's
   * ellipsoid at specified elevation / horizontal plane at specified elevation and the line through <code>aWorldOrigin</code>
   * and <code>aWorldDestination</code>
   * @throws IllegalStateException if the world reference is neither geocentric nor a grid reference.
   */
  public static ILcdPoint rayIntersectWithOffset(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, ILcdXYZWorldReference aWorldReference, double aOffset) {
    // Output argument for the helper calls; it is returned only when an intersection is reported,
    // so callers never receive a point left unfilled.
    TLcdXYZPoint intersectionPoint = new TLcdXYZPoint();
    // Geocentric worlds intersect the datum ellipsoid, raised by aOffset. Grid worlds use a flat
    // plane at z = aOffset. No other reference type is supported.
    if (aWorldReference instanceof ILcdGeocentricReference) {
      // The reference is cast to ILcdGeoReference to reach its geodetic datum and its ellipsoid.
      boolean intersectionFound = TLinIntersectionUtil.rayEllipsoidIntersection(
          aWorldOrigin, aWorldDestination,
          ((ILcdGeoReference) aWorldReference).getGeodeticDatum().getEllipsoid(),
          aOffset,
          intersectionPoint);

      if (intersectionFound)
        return intersectionPoint;
      else
        return null;
    } else if (aWorldReference instanceof ILcdGridReference) {
      // In a grid reference, elevation is the z coordinate, so the surface is the horizontal plane
      // z = aOffset.
      boolean intersectionFound = TLinIntersectionUtil.rayHorizontalPlaneIntersection(aWorldOrigin, aWorldDestination, aOffset, intersectionPoint);

      if (intersectionFound)
        return intersectionPoint;
      else
        return null;
    } else {
      // Thrown for any world reference that is neither geocentric nor a grid reference, including
      // null.
      throw new IllegalStateException("Unsupported world reference: " + aWorldReference);
    }
  }

  /**
   * Computes the world position that is visible at the specified view point in the specified context. For a 3D
   * transformation the returned point is the intersection of the eye ray with the zero elevation surface (or null if
   * there is none); otherwise it is the world point moved to zero elevation.
   *
   * @param aViewPoint A given point in awt view coordinates.
   * @param aContext   The current context.
   * @return The computed world point.
   */
  public static ILcdPoint visibleAt(ILcdPoint aViewPoint, TLspContext aContext) {
    // Uses the context's own transformation and reference so that the result matches what this
    // context renders.
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    return visibleAt(aViewPoint, v2w, worldReference);
  }

  /**
   * Computes the world position that is visible at the specified view point in the specified view. For a 3D
   * transformation the returned point is the intersection of the eye ray with the zero elevation surface (or null if
   * there is none); otherwise it is the world point moved to zero elevation.
   *
   * @param aViewPoint A given point in awt view coordinates.
   * @param aView      The view.
   * @return The computed world point.
   */
  public static ILcdPoint visibleAt(ILcdPoint aViewPoint, ILspView aView) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    return visibleAt(aViewPoint, v2w, worldReference);
  }

  /**
   * Computes the world position that is visible at the specified view point. For a 3D transformation the returned
   * point is the intersection of the eye ray with the zero elevation surface (or null if there is none); otherwise it
   * is the world point moved to zero elevation.
   *
   * @param aViewPoint      A given point in awt view coordinates.
   * @param aV2w            The view XYZ world transformation.
   * @param aWorldReference The XYZ world reference.
   * @return The computed world point.
   */
  public static ILcdPoint visibleAt(ILcdPoint aViewPoint, ALspViewXYZWorldTransformation aV2w, ILcdXYZWorldReference aWorldReference) {
    // Receives the world point under aViewPoint from viewPoint2WorldSFCT.
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    aV2w.viewPoint2WorldSFCT(aViewPoint, worldPoint);
    // With a 3D camera, the unprojected point lies somewhere on the eye ray. It is intersected
    // with the zero elevation surface, casting from the eye point through that point. The result
    // can be null.
    if (aV2w instanceof TLspViewXYZWorldTransformation3D) {
      return rayIntersect(((TLspViewXYZWorldTransformation3D) aV2w).getEyePoint(), worldPoint, aWorldReference);
    } else {
      // Subtracting the point's own z sets it to zero elevation. For example, z = 120 becomes 120
      // - 120 = 0, while x and y stay unchanged.
      worldPoint.translate3D(0, 0, -worldPoint.getZ());
      return worldPoint;
    }
  }
}
