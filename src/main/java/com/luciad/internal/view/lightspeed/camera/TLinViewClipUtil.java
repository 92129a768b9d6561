/*
 * Collects world points on the earth shown by a 3D view clip. It casts the scene to a
 * TLspViewXYZWorldTransformation3D and a geo world reference, then casts rays from the eye through
 * a grid of view pixels. Each ray is intersected with the ellipsoid at each requested height
 * through TLinIntersectionUtil. The public methods differ only in the heights they pass, in
 * whether far-side hits are kept, and, for the height range, in first widening the frustum with
 * withWorldMargin. Rays that miss contribute a horizon point from HorizonUtil.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * World points of the earth that a part of a 3D view (a view clip, in view pixels) shows. The clip
 * is sampled with a regular grid of view points; the ray from the eye through each sample is
 * intersected with the ellipsoid of the view's geocentric world reference (raised by a height
 * where asked). A ray that misses the ellipsoid contributes the horizon point in its direction, so
 * the points always enclose the visible part of the surface.
 */
public final class TLinViewClipUtil {

  /**
   * The view clip is sampled with (SAMPLES + 1) x (SAMPLES + 1) view points.
   */
  private static final int SAMPLES = 8;

  private TLinViewClipUtil() {
  }

  /**
   * Returns the world points of the earth's surface in the view clip, on the front side of the earth
   * (the side facing the eye) and on its back side.
   *
   * @param aContext  the context of a 3D view with a geocentric world reference
   * @param aViewClip the view clip, in view pixels; null for the whole view
   * @return the world points
   */
  public static Collection<TLcdXYZPoint> getWorldPoints(TLspContext aContext, ILcdBounds aViewClip) {
    // The cast throws a ClassCastException when the view is not 3D; getEllipsoid likewise needs a
    // geo world reference.
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
    return collect(v2w, getEllipsoid(aContext), aViewClip, new double[]{0}, false);
  }

  /**
   * Returns the world points of the earth's surface in the view clip, on the side of the earth facing
   * the eye only.
   *
   * @param aContext  the context of a 3D view with a geocentric world reference
   * @param aViewClip the view clip, in view pixels; null for the whole view
   * @return the world points
   */
  public static Collection<TLcdXYZPoint> getFrontSurfaceWorldPoints(TLspContext aContext, ILcdBounds aViewClip) {
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
    return collect(v2w, getEllipsoid(aContext), aViewClip, new double[]{0}, true);
  }

  /**
   * Returns the world points in the view clip, on the side of the earth facing the eye, of the
   * surfaces at the lowest and at the highest of the given heights above the ellipsoid. The view is
   * first widened by the world margin (see {@link #withWorldMargin}).
   *
   * @param aContext     the context of a 3D view with a geocentric world reference
   * @param aViewClip    the view clip, in view pixels; null for the whole view
   * @param aMinHeight   the lowest height above the ellipsoid, in meters
   * @param aMaxHeight   the highest height above the ellipsoid, in meters
   * @param aWorldMargin the margin by which the view is widened, in world units
   * @return the world points
   */
  public static Collection<TLcdXYZPoint> getFrontWorldPointsInHeightRange(TLspContext aContext,
                                                                         ILcdBounds aViewClip,
                                                                         double aMinHeight,
                                                                         double aMaxHeight,
                                                                         double aWorldMargin) {
    TLspViewXYZWorldTransformation3D v2w = withWorldMargin((TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation(), aWorldMargin);
    return collect(v2w, getEllipsoid(aContext), aViewClip, new double[]{aMinHeight, aMaxHeight}, true);
  }

  /**
   * Returns a copy of the given transformation whose view shows at least the given world margin more
   * on every side: the eye is moved back along the viewing direction until each side plane of the
   * frustum lies the margin further out, and the far plane is moved back as far.
   *
   * @param aViewXYZWorldTransformation a 3D view-world transformation
   * @param aWorldMargin                the margin, in world units
   * @return the widened transformation, or the given one for a margin that is not positive
   */
  public static TLspViewXYZWorldTransformation3D withWorldMargin(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation, double aWorldMargin) {
    // A margin that is zero or negative returns the same instance, not a copy, so callers must not
    // change the result.
    if (aWorldMargin <= 0) {
      return aViewXYZWorldTransformation;
    }
    // A side plane at half angle a moves out by s * sin(a) when the apex moves back by s along the
    // axis; the smallest half angle needs the largest move.
    double halfFieldOfView = Math.toRadians(aViewXYZWorldTransformation.getFieldOfView()) / 2.0;
    double aspect = aViewXYZWorldTransformation.getAspectRatio();
    double tan = Math.tan(halfFieldOfView);
    // The half field of view is combined with the aspect ratio in both directions, so the
    // narrowest half angle is found whichever axis the field of view refers to. For a 60° field of
    // view and aspect 2: the half angle is 30°, atan(0.577·2) ≈ 49.1° and atan(0.577/2) ≈ 16.1°. A
    // margin of 100 then needs a move of 100 / sin(16.1°) ≈ 361.
    double smallestHalfAngle = Math.min(halfFieldOfView, Math.min(Math.atan(tan * aspect), Math.atan(tan / aspect)));
    double move = aWorldMargin / Math.sin(smallestHalfAngle);

    // The move is applied to a clone, so the view's own transformation is untouched.
    TLspViewXYZWorldTransformation3D result = aViewXYZWorldTransformation.clone();
    result.lookAt(aViewXYZWorldTransformation.getReferencePoint(),
                  aViewXYZWorldTransformation.getDistance() + move,
                  aViewXYZWorldTransformation.getYaw(),
                  aViewXYZWorldTransformation.getPitch(),
                  aViewXYZWorldTransformation.getRoll());
    // The far plane moves back by the same distance as the eye plus one extra margin, so the
    // scene's far end keeps the margin too.
    result.setFar(aViewXYZWorldTransformation.getFar() + move + aWorldMargin);
    return result;
  }

  /**
   * Throws a ClassCastException when the world reference is not an ILcdGeoReference.
   */
  private static ILcdEllipsoid getEllipsoid(TLspContext aContext) {
    return ((ILcdGeoReference) aContext.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
  }

  private static Collection<TLcdXYZPoint> collect(TLspViewXYZWorldTransformation3D aV2W,
                                                  ILcdEllipsoid aEllipsoid,
                                                  ILcdBounds aViewClip,
                                                  double[] aHeights,
                                                  boolean aFrontOnly) {
    // With a null clip the grid spans the whole view, starting at pixel (0, 0).
    double x0, y0, width, height;
    if (aViewClip == null) {
      x0 = 0;
      y0 = 0;
      width = aV2W.getWidth();
      height = aV2W.getHeight();
    } else {
      x0 = aViewClip.getLocation().getX();
      y0 = aViewClip.getLocation().getY();
      width = aViewClip.getWidth();
      height = aViewClip.getHeight();
    }
    ILcdPoint eye = aV2W.getEyePoint();
    List<TLcdXYZPoint> result = new ArrayList<TLcdXYZPoint>();
    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    TLcdXYZPoint rayPoint = new TLcdXYZPoint();
    // The grid includes both edges of the clip. For a width of 800 the x positions are 0, 100, …,
    // 800, that is nine columns and 81 rays in all. The width is a double, so the division does
    // not truncate.
    for (int i = 0; i <= SAMPLES; i++) {
      for (int j = 0; j <= SAMPLES; j++) {
        // A view point at the far depth lies on the ray from the eye through the view pixel.
        viewPoint.move3D(x0 + width * i / SAMPLES, y0 + height * j / SAMPLES, 1.0);
        // One ray point per sample serves every height, and the points added to the result are
        // always new objects, so reusing viewPoint and rayPoint is harmless.
        aV2W.viewPoint2WorldSFCT(viewPoint, rayPoint);
        // Points are added per sample, height by height, in the order of the heights array.
        for (double height3D : aHeights) {
          addRayPoints(aV2W, aEllipsoid, height3D, eye, rayPoint, aFrontOnly, result);
        }
      }
    }
    return result;
  }

  private static void addRayPoints(TLspViewXYZWorldTransformation3D aV2W, ILcdEllipsoid aEllipsoid, double aHeight,
                                   ILcdPoint aEye, ILcdPoint aRayPoint, boolean aFrontOnly, List<TLcdXYZPoint> aResult) {
    TLcdXYZPoint first = new TLcdXYZPoint();
    TLcdXYZPoint second = new TLcdXYZPoint();
    // The count is the number of hits, from 0 to 2, written into first and second.
    int count = TLinIntersectionUtil.rayEllipsoidIntersections(aEye, aRayPoint, aEllipsoid, aHeight, first, second);
    if (count == 0) {
      // A miss is replaced by the horizon point towards the ray, so the collected points still
      // reach the visible edge of the earth.
      TLcdXYZPoint horizon = new TLcdXYZPoint();
      HorizonUtil.computeHorizonPointSFCT(aV2W, aEllipsoid, aHeight, aRayPoint, horizon);
      aResult.add(horizon);
    } else if (count == 1) {
      aResult.add(first);
    } else {
      // Squared distances are enough for comparing. On a tie the first hit counts as nearer.
      boolean firstIsNearer = squaredDistance(aEye, first) <= squaredDistance(aEye, second);
      aResult.add(firstIsNearer ? first : second);
      // The farther hit lies on the back side of the earth and is added only when back points are
      // wanted.
      if (!aFrontOnly) {
        aResult.add(firstIsNearer ? second : first);
      }
    }
  }

  private static double squaredDistance(ILcdPoint aFirst, ILcdPoint aSecond) {
    double dx = aFirst.getX() - aSecond.getX();
    double dy = aFirst.getY() - aSecond.getY();
    double dz = aFirst.getZ() - aSecond.getZ();
    return dx * dx + dy * dy + dz * dz;
  }
}
