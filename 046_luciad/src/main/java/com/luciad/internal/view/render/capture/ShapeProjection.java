package com.luciad.internal.view.render.capture;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.WorldIntersections;
import com.luciad.reference.CartesianReference;
import com.luciad.reference.DefaultQueryAccessor;
import com.luciad.reference.GeodeticDatumReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Utility class for projecting a point onto a world reference.
 *
 */
public class ShapeProjection {

  private ShapeProjection() {
  }

  /**
   * Returns the intersection of the specified segment with the specified world reference.
   *
   * @param aStartPoint  first anchor point of the segment.
   * @param aEndPoint    second anchor point of the segment.
   * @param aWorldRef    an {@link XYZWorldReference}, usually the xyz world reference of a layer or view
   * @return  The point of intersection, or <code>null</code> if there is none.
   * @throws java.lang.IllegalStateException If the specified world reference is not supported.
   */
  public static ILcdPoint intersectSegment(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdXYZWorldReference aWorldRef) {
    return intersectSegment(aStartPoint, aEndPoint, aWorldRef, 0);
  }

  /**
   * Ellipsoid worlds intersect at the given altitude above the ellipsoid, and Cartesian worlds
   * intersect the plane Z = altitude. Any other reference type throws. An accessor that is not a
   * GeodeticDatumReference fails the cast.
   */
  public static ILcdPoint intersectSegment(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdXYZWorldReference aWorldRef, double anAltitudeConstraint) {
    // Receives the intersection. It is only returned when an intersection was found.
    TLcdXYZPoint mp = new TLcdXYZPoint();
    if (aWorldRef instanceof DefaultQueryAccessor) {
      if (!WorldIntersections.intersectEllipsoid(aStartPoint, aEndPoint,
                                                 ((GeodeticDatumReference) aWorldRef).getGeodeticDatum().getEllipsoid(),
                                                 anAltitudeConstraint, mp)) {
        return null;
      }
    } else if (aWorldRef instanceof CartesianReference) {
      if (!WorldIntersections.intersectPlane(aStartPoint, aEndPoint, anAltitudeConstraint, mp)) {
        return null;
      }
    } else {
      throw new IllegalStateException("Unsupported world reference: " + aWorldRef);
    }
    return mp;
  }

  /**
   * Returns the intersection of a segment along a certain vector with the world reference.
   *
   * @param aStartPoint first anchor point of the segment.
   * @param aDirectionVector the segment is defined by going from <code>aStartPoint</code> into this direction vector.
   * @param aWorldRef    an {@link XYZWorldReference}, usually the xyz world reference of a layer or view
   * @param anAltitudeLimit  the altitude passed to {@link #intersectSegment(Point2, Point2, XYZWorldReference, double)}
   * @return  The intersection, or <code>null</code> if no projection could be found.
   * @throws IllegalStateException If the specified world reference is not supported.
   */
  public static ILcdPoint intersectSegmentAlongPath(ILcdPoint aStartPoint, ILcdPoint aDirectionVector, ILcdXYZWorldReference aWorldRef, double anAltitudeLimit) {
    Point3D endPoint = new Point3D();
    // The end point is start + direction, so the length of the vector bounds the searched segment.
    endPoint.setToSum(aStartPoint, aDirectionVector);
    return intersectSegment(aStartPoint, endPoint, aWorldRef, anAltitudeLimit); // segment from aStartPoint into aDirectionVector
  }

  /**
   * Projects the specified view point onto the world of the given view.
   *
   * @param aPoint       a point in view coordinates.
   * @param aView        a {@link TLspContext} to project the specified <code>aPoint</code> onto.
   * @return The projection of the specified point or <code>null</code> if no projection could
   *         be found.
   * @throws IllegalStateException If the world reference is not supported.
   */
  public static ILcdPoint projectOntoRenderer(ILcdPoint aPoint, TLspContext aView) {
    return projectOntoLayer(aPoint, aView.getViewXYZWorldTransformation(), aView.getXYZWorldReference());
  }

  /**
   * Like {@link #projectOntoRenderer(Point2, TLspContext)} but for a {@link ILspView}.
   *
   * @param aPoint       a point in view coordinates.
   * @param aView        a {@link ILspView}
   * @return The projection of the specified point or <code>null</code> if no projection could
   *         be found.
   * @throws IllegalStateException If the world reference is not supported.
   */
  public static ILcdPoint projectOntoView(ILcdPoint aPoint, ILspView aView) {
    return projectOntoLayer(aPoint, aView.getViewXYZWorldTransformation(), aView.getXYZWorldReference());
  }

  /**
   * Projects the specified view point onto the given world reference.
   *
   * @param aPoint       a point in view coordinates.
   * @param aRenderParams   the {@link ALspViewXYZWorldTransformation} of a certain layer or View
   * @param aWorldRef    the xyz world reference of the corresponding layer or view
   * @return The projection of the specified point or <code>null</code> if no projection could
   *         be found.
   * @throws IllegalStateException If the specified world reference is not supported.
   */
  public static ILcdPoint projectOntoLayer(ILcdPoint aPoint, ALspViewXYZWorldTransformation aRenderParams, ILcdXYZWorldReference aWorldRef) {
    TLcdXYZPoint mp = new TLcdXYZPoint();
    aRenderParams.viewPointToWorld(aPoint, mp);
    // In 3D views the ray from the eye through the unprojected point is cut with the world at
    // altitude 0. In 2D views the point is just moved onto Z=0.
    if (aRenderParams instanceof TLspViewXYZWorldTransformation3D) {
      ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) aRenderParams).getEyePoint();
      return intersectSegment(eye, mp, aWorldRef);
    } else {
      mp.translate3D(0, 0, -mp.getZ());
      return mp;
    }
  }
}
