package com.luciad.internal.view.immutable;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.util.BoundedCache;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.ViewMath;
import com.luciad.math.geometry.GeoMath;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.GeodeticPoint;
import com.luciad.util.session.SessionStore;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class SmartGeocentricCameraCache {

  /**
   * The same object serves as the session store key for the per-view cache and as the monitor
   * every public method locks, so all cache lookups and fills are serialized across views.
   */
  static final Object cacheKey = new TLinIdentityString("Smart Geocentric Camera Cache Key");
  /**
   * This is the total sample budget, split between the width and the height of the viewport.
   */
  private static int sampleCount = 100;
  /**
   * This is the lower bound per axis applied by computeSampleCountX and computeSampleCountY, which
   * keeps the grid step finite.
   */
  private static int minSamples = 10;

  private SmartGeocentricCameraCache() {
  }

  /**
   * Returns the points of <code>getOutlinePoints</code>, converted to geodetic points.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   *
   * @return The outline of <code>getOutlinePoints</code> as geodetic points.
   */
  public static Collection<GeodeticPoint> getOutline(TLspContext layerView, ILcdBounds viewBounds) {
    // Java monitors are reentrant, so the nested call to getOutlinePoints, which locks cacheKey
    // again, cannot deadlock.
    synchronized (cacheKey) {
      validateView(layerView);

      ViewCacheData cacheData = getDefaultCacheData(layerView, viewBounds);
      if (cacheData.outline == null) {
        Collection<TLcdXYZPoint> outlinePoints = getOutlinePoints(layerView, viewBounds);

        ArrayList<GeodeticPoint> outline = new ArrayList<>(outlinePoints.size());
        // The cast relies on validateView having accepted the world reference.
        Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
        for (MovablePoint outlinePoint : outlinePoints) {
          Point3D geoPoint = new Point3D();
          ellipsoid.geocentricToGeodetic(outlinePoint, geoPoint);
          outline.add(new GeodeticPoint(geoPoint));
        }
        cacheData.outline = Collections.unmodifiableCollection(outline);
      }
      return cacheData.outline;
    }
  }

  /**
   * Returns the world points at an altitude of 0 meter on the border of the viewport of the given <code>layerView</code>.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   *
   * @return The world points at an altitude of 0 meter on the border of the viewport of the given <code>layerView</code>.
   */
  public static Collection<TLcdXYZPoint> getOutlinePoints(TLspContext layerView, ILcdBounds viewBounds) {
    return getOutlinePointsAtAltitude(layerView, viewBounds, 0.0);
  }

  /**
   * Returns the world points at the given altitude on the border of the viewport of the given <code>layerView</code>.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   * @param altitude The altitude of interest.
   *
   * @return The world points at the given altitude on the border of the viewport of the given <code>layerView</code>.
   */
  public static Collection<TLcdXYZPoint> getOutlinePointsAtAltitude(
      TLspContext layerView, ILcdBounds viewBounds, final double altitude) {
    synchronized (cacheKey) {
      validateView(layerView);
      ViewCacheData cacheData = getCacheData(layerView, viewBounds, altitude, altitude, 0, false);
      if (cacheData.outlinePointsAtAltitude != null) {
        return cacheData.outlinePointsAtAltitude;
      }
      cacheData.outlinePointsAtAltitude = new ArrayList<>();
      TLcdXYZPoint p0 = new TLcdXYZPoint();
      TLcdXYZPoint p1 = new TLcdXYZPoint();
      TLcdXYZPoint p2 = new TLcdXYZPoint();
      TLcdXYZPoint p3 = new TLcdXYZPoint();

      TLspViewXYZWorldTransformation3D view = (TLspViewXYZWorldTransformation3D) layerView.getViewXYZWorldTransformation();
      Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      computeViewportCorners(view, viewBounds, p0, p1, p2, p3);

      final double ratio = view.getAspectRatio();
      // sampleCount / 2 is integer division (50). With aspect ratio 1.5, X = ceil(50*1.5/2.5)+1 =
      // 31 and Y = floor(50/2.5)+1 = 21, so the perimeter gets about 2*(30+20) = 100 samples. No
      // minimum is applied here, so a ratio above 49 makes cols 0 and the left and right edges add
      // nothing.
      int numSamplesX = (int) Math.ceil(sampleCount / 2 * ratio / (ratio + 1.0)) + 1;
      int numSamplesY = (int) Math.floor(sampleCount / 2 / (ratio + 1.0)) + 1;
      final int rows = numSamplesX - 1;
      final int cols = numSamplesY - 1;
      final double dx = 1.0 / rows;
      final double dy = 1.0 / cols;

      // top boundary
      int visibility;
      TLcdXYZPoint base = new TLcdXYZPoint();
      TLcdXYZPoint result = new TLcdXYZPoint();
      // This decides what happens to rays that miss the altitude surface. Seen from above, they
      // become horizon points; seen from below, they are dropped.
      final boolean aboveSurface = isAboveAltitude(ellipsoid, view.getEyePoint(), altitude);
      // Each edge runs from its start corner up to, but not including, its end corner, which is
      // where the next edge starts. Corners therefore appear once, and the points go p0, p1, p2,
      // p3 around the rectangle.
      for (int i = 0; i < rows; i++) {
        GeoMath.interpolate(p0, p1, i * dx, base);
        visibility = computeVisibility(view, ellipsoid, altitude, base, result, null, aboveSurface);
        // Without a far point, computeVisibility returns only 0 or 1. A 0 means the ray missed and
        // the eye is not above the altitude.
        if (visibility == 1) {
          // result is scratch reused for every sample, so it is copied into a new point.
          cacheData.outlinePointsAtAltitude.add(new TLcdXYZPoint(result));
        }
      }
      // right boundary
      for (int j = 0; j < cols; j++) {
        GeoMath.interpolate(p1, p2, j * dy, base);
        visibility = computeVisibility(view, ellipsoid, altitude, base, result, null, aboveSurface);
        if (visibility == 1) {
          cacheData.outlinePointsAtAltitude.add(new TLcdXYZPoint(result));
        }
      }
      // bottom boundary
      for (int i = 0; i < rows; i++) {
        GeoMath.interpolate(p2, p3, i * dx, base);
        visibility = computeVisibility(view, ellipsoid, altitude, base, result, null, aboveSurface);
        if (visibility == 1) {
          cacheData.outlinePointsAtAltitude.add(new TLcdXYZPoint(result));
        }
      }
      // left boundary
      for (int j = 0; j < cols; j++) {
        GeoMath.interpolate(p3, p0, j * dy, base);
        visibility = computeVisibility(view, ellipsoid, altitude, base, result, null, aboveSurface);
        if (visibility == 1) {
          cacheData.outlinePointsAtAltitude.add(new TLcdXYZPoint(result));
        }
      }
      ((ArrayList) cacheData.outlinePointsAtAltitude).trimToSize();
      cacheData.outlinePointsAtAltitude = Collections.unmodifiableCollection(cacheData.outlinePointsAtAltitude);
      return cacheData.outlinePointsAtAltitude;
    }
  }

  /**
   * The comparison is strict, so an eye exactly at the altitude counts as not above it, and its
   * missing rays are dropped instead of projected.
   */
  private static boolean isAboveAltitude(ILcdEllipsoid ellipsoid, ILcdPoint point, double altitude) {
    Point3D geo = new Point3D();
    ellipsoid.geocentricToGeodetic(point, geo);
    return geo.getZ() > altitude;
  }

  /**
   * As <code>getVisibleOutlinePoints</code>, but returns a collection of GeodeticPoints.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   *
   * @return The points of <code>getVisibleOutlinePoints</code> as geodetic points.
   */
  public static Collection<GeodeticPoint> getVisibleOutline(TLspContext layerView, ILcdBounds viewBounds) {
    synchronized (cacheKey) {
      validateView(layerView);
      ViewCacheData cacheData = getDefaultCacheData(layerView, viewBounds);
      if (cacheData.visibleOutline == null) {
        Collection<TLcdXYZPoint> outlinePoints = getVisibleOutlinePoints(layerView, viewBounds);
        if (outlinePoints != null) {
          cacheData.visibleOutline = new ArrayList<>(outlinePoints.size());
          Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
          Point3D geoPoint = new Point3D();
          for (TLcdXYZPoint outlinePoint : outlinePoints) {
            ellipsoid.geocentricToGeodetic(outlinePoint, geoPoint);
            cacheData.visibleOutline.add(new GeodeticPoint(geoPoint));
          }
          cacheData.visibleOutline = Collections.unmodifiableCollection(cacheData.visibleOutline);
        } else {
          cacheData.visibleOutline = null;
        }
      }
      return cacheData.visibleOutline;
    }
  }

  /**
   * Returns the world points at an altitude of 0 meter sampled over the viewport of the given <code>layerView</code>.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   *
   * @return The sampled world points of the viewport of the given <code>layerView</code>.
   */
  public static Collection<TLcdXYZPoint> getVisibleOutlinePoints(TLspContext layerView, ILcdBounds viewBounds) {
    synchronized (cacheKey) {
      validateView(layerView);
      ViewCacheData cacheData = getDefaultCacheData(layerView, viewBounds);
      if (cacheData.visibleOutlinePoints == null) {
        // Passing false keeps only the near hit, or the horizon point, per sample.
        // getFullOutlinePoints passes true so far hits are kept as well.
        cacheData.visibleOutlinePoints = Collections.unmodifiableCollection(computeFullOutline(layerView, viewBounds, false));
      }
      return cacheData.visibleOutlinePoints;
    }
  }

  /**
   * Returns the outline of the volume between a bottom and top altitude, as seen in the viewport of the given
   * <code>layerView</code>.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   * @param altitudeMin Lower altitude of the volume.
   * @param altitudeMax Top altitude of the volume.
   * @param altitudeOffset Offset added to the camera distance.
   *
   * @return Returns the outline of the volume.
   */
  public static Collection<TLcdXYZPoint> getClippedOutline(TLspContext layerView, ILcdBounds viewBounds,
                                                           double altitudeMin, double altitudeMax, double altitudeOffset) {
    synchronized (cacheKey) {
      validateView(layerView);
      // CacheEntry retains data only for the all-zero, non-snapping parameters. Any other
      // altitudes get a fresh ViewCacheData, so this outline is recomputed on every such call.
      ViewCacheData cacheData = getCacheData(layerView, viewBounds, altitudeMin, altitudeMax, altitudeOffset, false);
      if (cacheData.visibleOutlinePoints == null) {
        cacheData.visibleOutlinePoints = Collections.unmodifiableList(
            computeAltitudeOutline(layerView, viewBounds, cacheData.altitudeMin, cacheData.altitudeMax, cacheData.altitudeOffset));
      }
      return cacheData.visibleOutlinePoints;
    }
  }

  /**
   * Returns the world points at the given altitude sampled over the viewport of the given <code>layerView</code>.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   * @param altitude An altitude. Horizon points will be set to this altitude.
   *
   * @return The sampled world points at the given altitude.
   */
  public static Collection<TLcdXYZPoint> getClippedOutlineAtAltitude(TLspContext layerView, ILcdBounds viewBounds,
                                                                     double altitude) {
    synchronized (cacheKey) {
      validateView(layerView);
      // The altitude is passed as both minimum and maximum with a zero offset. Only altitudeMax
      // and altitudeOffset reach computeClippedOutline.
      ViewCacheData cacheData = getCacheData(layerView, viewBounds, altitude, altitude, 0, true);
      if (cacheData.visibleOutlinePoints == null) {
        cacheData.visibleOutlinePoints = Collections.unmodifiableList(
            computeClippedOutline(layerView, viewBounds,
                                  cacheData.altitudeMax, cacheData.altitudeOffset));
      }
      return cacheData.visibleOutlinePoints;
    }
  }

  /**
   * Returns a polygon that contains the world points that are in the projected
   * line-of-sight from the camera to the ground, including the far intersections.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   *
   * @return A polygon that contains all world points that are in the projected line-of-sight.
   */
  public static Collection<TLcdXYZPoint> getFullOutlinePoints(TLspContext layerView, ILcdBounds viewBounds) {
    synchronized (cacheKey) {
      validateView(layerView);
      ViewCacheData cacheData = getDefaultCacheData(layerView, viewBounds);
      if (cacheData.fullOutlinePoints == null) {
        cacheData.fullOutlinePoints = Collections.unmodifiableCollection(computeFullOutline(layerView, viewBounds, true));
      }
      return cacheData.fullOutlinePoints;
    }
  }

  /**
   * As <code>getFullOutlinePoints</code>, but returns a collection of GeodeticPoints.
   *
   * @param layerView TLspContext to extract view data from.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   *
   * @return A polygon that contains all world points that are in the projected line-of-sight.
   */
  public static Collection<GeodeticPoint> getFullOutline(TLspContext layerView, ILcdBounds viewBounds) {
    synchronized (cacheKey) {
      validateView(layerView);
      ViewCacheData cacheData = getDefaultCacheData(layerView, viewBounds);
      if (cacheData.fullOutline == null) {
        Collection<TLcdXYZPoint> fullOutlinePoints = getFullOutlinePoints(layerView, viewBounds);
        cacheData.fullOutline = new ArrayList<>(fullOutlinePoints.size());
        Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
        Point3D geoPoint = new Point3D();
        for (TLcdXYZPoint outlinePoint : fullOutlinePoints) {
          ellipsoid.geocentricToGeodetic(outlinePoint, geoPoint);
          cacheData.fullOutline.add(new GeodeticPoint(geoPoint));
        }
        cacheData.fullOutline = Collections.unmodifiableCollection(cacheData.fullOutline);
      }
      return cacheData.fullOutline;
    }
  }

  /**
   * Every public entry point calls this first. The casts to TLspViewXYZWorldTransformation3D and
   * GeocentricReference elsewhere depend on it.
   */
  private static void validateView(TLspContext layerView) {
    ALspViewXYZWorldTransformation v2w = layerView.getViewXYZWorldTransformation();
    if (!(v2w instanceof TLspViewXYZWorldTransformation3D)) {
      throw new IllegalArgumentException(
          "View's v2w is of wrong type: " + v2w + ", should be TLspViewXYZWorldTransformation3D");
    }

    if (!(layerView.getXYZWorldReference() instanceof ILcdGeocentricReference)) {
      throw new IllegalArgumentException(
          "View's world reference should be ILcdGeocentricReference, but is " + layerView.getXYZWorldReference());
    }
  }

  private static ViewCacheData getDefaultCacheData(TLspContext layerView, ILcdBounds viewBounds) {
    return getCacheData(layerView, viewBounds, 0, 0, 0, false);
  }

  /**
   * Each view gets one BoundedCache of 100 entries, held in its session store and keyed by
   * viewBounds. An entry is discarded when the view-to-world snapshot no longer equals the one it
   * was built with, so a camera change invalidates every outline for those bounds at once.
   */
  private static ViewCacheData getCacheData(TLspContext layerView, ILcdBounds viewBounds, double altitudeMin, double altitudeMax, double altitudeOffset,
                                            boolean useSnapWhenCulling) {
    ALspViewXYZWorldTransformation v2w = layerView.getViewXYZWorldTransformation();
    ILspView view = layerView.getView();
    SessionStore sessionStore = view.getServices().getSessionStores().getStore(new Object[]{view});
    BoundedCache cache = (BoundedCache) sessionStore.get(cacheKey);
    if (cache == null) {
      cache = new BoundedCache(100);
      sessionStore.put(cacheKey, cache);
    }
    // Entries are keyed by the view bounds and replaced when the view-to-world snapshot changes.
    CacheEntry cacheEntry = (CacheEntry) cache.get(viewBounds);
    if (cacheEntry == null || !cacheEntry.matchesKey(v2w.getIdentifier())) {
      cacheEntry = new CacheEntry(v2w.getIdentifier());
      cache.put(viewBounds, cacheEntry);
    }
    return cacheEntry.getOrCompute(altitudeMin, altitudeMax, altitudeOffset, useSnapWhenCulling);
  }

  /**
   * This samples a grid of (rows+1) x (cols+1) points over the viewport quad, with both ends
   * included. Per sample it keeps the near surface hit, plus the far hit when addFarPoint is set
   * and the ray crosses the surface twice. The result is a point cloud, not an ordered ring.
   */
  private static ArrayList<TLcdXYZPoint> computeFullOutline(
      TLspContext layerView, ILcdBounds viewBounds, boolean addFarPoint) {

    ArrayList<TLcdXYZPoint> outline = new ArrayList<>();
    TLcdXYZPoint p0 = new TLcdXYZPoint();
    TLcdXYZPoint p1 = new TLcdXYZPoint();
    TLcdXYZPoint p2 = new TLcdXYZPoint();
    TLcdXYZPoint p3 = new TLcdXYZPoint();

    TLspViewXYZWorldTransformation3D view = (TLspViewXYZWorldTransformation3D) layerView.getViewXYZWorldTransformation();
    Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    computeViewportCorners(view, viewBounds, p0, p1, p2, p3);

    int numSamplesX = computeSampleCountX(view, viewBounds, sampleCount, minSamples);
    int numSamplesY = computeSampleCountY(view, viewBounds, sampleCount, minSamples);

    final int rows = numSamplesX - 1;
    final int cols = numSamplesY - 1;
    final double dx = 1.0 / rows;
    final double dy = 1.0 / cols;

    TLcdXYZPoint a = new TLcdXYZPoint();
    TLcdXYZPoint b = new TLcdXYZPoint();
    TLcdXYZPoint c = new TLcdXYZPoint();
    TLcdXYZPoint d = new TLcdXYZPoint();

    TLcdXYZPoint p = new TLcdXYZPoint();
    Point3D geoPoint = new Point3D();

    final double altitude = 0.0;
    final boolean aboveSurface = isAboveAltitude(ellipsoid, view.getEyePoint(), altitude);

    int visibility;
    for (int i = 0; i <= rows; i++) {
      GeoMath.interpolate(p0, p1, i * dx, a);
      GeoMath.interpolate(p3, p2, i * dx, b);
      for (int j = 0; j <= cols; j++) {
        GeoMath.interpolate(a, b, j * dy, c);
        visibility = computeVisibility(view, ellipsoid, altitude, c, d, addFarPoint ? p : null, aboveSurface);
        // A value of 1 also covers misses that were moved onto the horizon.
        if (visibility >= 1) {
          // A NaN coordinate stops sampling. The points gathered so far are returned as they are,
          // without pole points and without trimming.
          if (Double.isNaN(d.getX()) || Double.isNaN(d.getY()) || Double.isNaN(d.getZ())) {
            return outline;
          }
          outline.add(new TLcdXYZPoint(d));
        }

        if (visibility == 2) {
          if (Double.isNaN(p.getX()) || Double.isNaN(p.getY()) || Double.isNaN(p.getZ())) {
            return outline;
          }
          ellipsoid.geocentricToGeodetic(p, geoPoint);
          outline.add(new TLcdXYZPoint(p));
        }
      }
    }
    addPolarPoles(view, ellipsoid, outline, aboveSurface);
    outline.trimToSize();
    return outline;
  }

  /**
   * Each sample adds its hit on the lower limit, or that limit's horizon point, plus its crossings
   * of the top altitude, all moved to sea level.
   */
  private static ArrayList<TLcdXYZPoint> computeAltitudeOutline(
      TLspContext layerView, ILcdBounds viewBounds, double altitudeMin, double altitudeMax, double altitudeOffset) {

    TLspViewXYZWorldTransformation3D view = (TLspViewXYZWorldTransformation3D) layerView.getViewXYZWorldTransformation();
    Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    // The horizon and all intersections below use the offset camera, including its eye point.
    view = offsetView(view, altitudeOffset);

    TLcdXYZPoint p0 = new TLcdXYZPoint();
    TLcdXYZPoint p1 = new TLcdXYZPoint();
    TLcdXYZPoint p2 = new TLcdXYZPoint();
    TLcdXYZPoint p3 = new TLcdXYZPoint();
    computeViewportCorners(view, viewBounds, p0, p1, p2, p3);

    int numSamplesX = computeSampleCountX(view, viewBounds, sampleCount, minSamples);
    int numSamplesY = computeSampleCountY(view, viewBounds, sampleCount, minSamples);

    final int rows = numSamplesX - 1;
    final int cols = numSamplesY - 1;
    final double dx = 1.0 / rows;
    final double dy = 1.0 / cols;

    TLcdXYZPoint a = new TLcdXYZPoint();
    TLcdXYZPoint b = new TLcdXYZPoint();
    TLcdXYZPoint c = new TLcdXYZPoint();
    TLcdXYZPoint m = new TLcdXYZPoint();
    TLcdXYZPoint p = new TLcdXYZPoint();
    TLcdXYZPoint q = new TLcdXYZPoint();

    Point3D geoPoint = new Point3D();
    ILcdPoint eye = view.getEyePoint();
    ellipsoid.geocentricToGeodetic(eye, geoPoint);
    final double hereAltitude = geoPoint.getZ();
    boolean isHiddenExtruded = altitudeMax != 0;
    // The limit never lies above 0, so a positive altitudeMin acts as 0. Only a negative minimum
    // sets isVisibleProjected and forces the lower hits back to sea level. For example, min 500
    // and max 2000 give a limit of 0, no projection, and extrusion on.
    double altitudeLimit = Math.min(altitudeMin, 0.0);
    boolean isVisibleProjected = altitudeLimit != 0.0;
    final boolean isVisibleConstraint = hereAltitude > altitudeLimit;
    final boolean isVisibleCorrection = hereAltitude < altitudeLimit;

    ArrayList<TLcdXYZPoint> outline = new ArrayList<>();
    // A camera below sea level with an all-zero range yields an empty outline.
    if (isVisibleCorrection && altitudeMax == 0 && altitudeMin == 0) {
      return outline;
    }

    int visibility;
    // Looping to numSamples includes both ends of each axis, since numSamples is rows+1.
    for (int i = 0; i < numSamplesX; i++) {
      GeoMath.interpolate(p0, p1, i * dx, a);
      GeoMath.interpolate(p3, p2, i * dx, b);
      for (int j = 0; j < numSamplesY; j++) {
        GeoMath.interpolate(a, b, j * dy, c);

        // Check visibility and project to horizon
        boolean isVisible = ViewMath.findClosestIntersection(eye, c, ellipsoid, altitudeLimit, m);
        if (!isVisible) {
          projectHorizonAtOffset(view, ellipsoid, altitudeLimit, c, m);
        }
        if (isVisibleProjected) {
          projectToSeaLevel(m, ellipsoid, geoPoint);
        }
        outline.add(new TLcdXYZPoint(m));

        // Check extruded volume and project to sea level
        if (isHiddenExtruded) {
          visibility = ViewMath.findIntersections(eye, c, ellipsoid, altitudeMax, p, q);
          if (visibility != 0) {
            boolean keepPoint = false;
            // A top crossing is dropped only when the camera is above the lower limit, the ray
            // hits that limit, and that hit is nearer to the eye, which means the crossing lies
            // behind the surface. Squared distances are enough because only their order matters.
            if (!(isVisibleConstraint && isVisible && squaredDistance(eye, m) < squaredDistance(eye, p))) {
              keepPoint = true;
            }
            if (keepPoint) {
              projectToSeaLevel(p, ellipsoid, geoPoint);
              outline.add(new TLcdXYZPoint(p));
              // The second crossing is only examined when the first one was kept.
              if (visibility == 2) {
                keepPoint = false;
                if (!(isVisibleConstraint && isVisible && squaredDistance(eye, m) < squaredDistance(eye, q))) {
                  keepPoint = true;
                }

                if (keepPoint) {
                  projectToSeaLevel(q, ellipsoid, geoPoint);
                  outline.add(new TLcdXYZPoint(q));
                }
              }
            }
          }
          // When a ray misses the lower limit, the ray from the eye through its horizon point m is
          // also tested against the top altitude.
          if (!isVisible) {
            int count = ViewMath.findIntersections(eye, m, ellipsoid, altitudeMax, p, q);
            if (count != 0) {
              // With two intersections, the second one is used.
              TLcdXYZPoint intersection;
              if (count == 1) {
                intersection = p;
              } else {
                intersection = q;
              }
              projectToSeaLevel(intersection, ellipsoid, geoPoint);
              outline.add(new TLcdXYZPoint(intersection));
            }
          }
        }

      }
    }

    // When the camera lies within the altitude range, its position is added.
    if (hereAltitude <= altitudeMax && hereAltitude >= altitudeLimit) {
      TLcdXYZPoint p4 = new TLcdXYZPoint(eye);
      projectToSeaLevel(p4, ellipsoid, geoPoint);
      outline.add(p4);
    }
    // Pole visibility is judged with the eye against sea level, not against altitudeLimit.
    addPolarPoles(view, ellipsoid, outline, isAboveAltitude(ellipsoid, eye, 0.0));
    outline.trimToSize();
    return outline;
  }

  /**
   * This uses a coarse grid over the quad, and each sample gives exactly one point on the plane at
   * altitude: either where the ray hits it or on its horizon. The list is not trimmed.
   */
  private static ArrayList<TLcdXYZPoint> computeClippedOutline(
      TLspContext layerView, ILcdBounds viewBounds, double altitude, double altitudeOffset) {

    TLspViewXYZWorldTransformation3D view = (TLspViewXYZWorldTransformation3D) layerView.getViewXYZWorldTransformation();
    Ellipsoid ellipsoid = ((ILcdGeocentricReference) layerView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    view = offsetView(view, altitudeOffset);

    TLcdXYZPoint p0 = new TLcdXYZPoint();
    TLcdXYZPoint p1 = new TLcdXYZPoint();
    TLcdXYZPoint p2 = new TLcdXYZPoint();
    TLcdXYZPoint p3 = new TLcdXYZPoint();
    computeViewportCorners(view, viewBounds, p0, p1, p2, p3);

    // Fixed, coarser sampling density.
    int numSamplesX = computeSampleCountX(view, viewBounds, 10, 3);
    int numSamplesY = computeSampleCountY(view, viewBounds, 10, 3);

    // With density 10, minimum 3 and ratio 1, the count is 10/2*1/2 = 2.5, rounded up to 3, giving
    // 4 samples per axis and 16 grid points before the poles.
    final int rows = numSamplesX - 1;
    final int cols = numSamplesY - 1;
    final double dx = 1.0 / rows;
    final double dy = 1.0 / cols;

    TLcdXYZPoint a = new TLcdXYZPoint();
    TLcdXYZPoint b = new TLcdXYZPoint();
    TLcdXYZPoint c = new TLcdXYZPoint();
    TLcdXYZPoint m = new TLcdXYZPoint();

    Point3D geoPoint = new Point3D();
    ILcdPoint eye = view.getEyePoint();
    ellipsoid.geocentricToGeodetic(eye, geoPoint);
    final double altitudeOfView = geoPoint.getZ();
    final boolean isViewBelowPlane = altitudeOfView < altitude;

    ArrayList<TLcdXYZPoint> outline = new ArrayList<>();
    // The test is strict, so an eye exactly on the plane is still sampled.
    if (isViewBelowPlane) {
      return outline; // view below the plane: empty outline
    }

    boolean isVisible;
    for (int i = 0; i < numSamplesX; i++) {
      GeoMath.interpolate(p0, p1, i * dx, a);
      GeoMath.interpolate(p3, p2, i * dx, b);
      for (int j = 0; j < numSamplesY; j++) {
        GeoMath.interpolate(a, b, j * dy, c);

        // Check visibility and project to horizon
        isVisible = ViewMath.findClosestIntersection(eye, c, ellipsoid, altitude, m);
        if (!isVisible) {
          projectHorizonAtOffset(view, ellipsoid, altitude, c, m);
        }

        // Add point on the plane altitude.
        TLcdXYZPoint p = new TLcdXYZPoint(m);
        outline.add(p);
      }
    }

    // Here aboveSurface is measured against the plane altitude, unlike in computeAltitudeOutline.
    addPolarPoles(view, ellipsoid, outline, isAboveAltitude(ellipsoid, eye, altitude));
    return outline;
  }

  /**
   * Returns a copy of the view with the given offset added to its distance, or the view itself when the offset is 0.
   */
  public static TLspViewXYZWorldTransformation3D offsetView(TLspViewXYZWorldTransformation3D view, double altitudeOffset) {
    // Only the pose distance differs, and a positive offset makes it larger. Size, field of view,
    // clip planes and the adjust flag are copied so the copy projects like the original apart from
    // the camera distance.
    if (altitudeOffset != 0) {
      TLspViewXYZWorldTransformation3D viewOffset = new TLspViewXYZWorldTransformation3D(view.getView());
      viewOffset.setSize(view.getWidth(), view.getHeight());
      viewOffset.setFieldOfView(view.getFieldOfView());
      viewOffset.setNear(view.getNear());
      viewOffset.setFar(view.getFar());
      viewOffset.setAdjustDepthRange(view.isAdjustDepthRange());
      viewOffset.lookAt(view.getReferencePoint(),
                         view.getDistance() + altitudeOffset, view.getYaw(), view.getPitch(), view.getRoll());
      view = viewOffset;
    }
    return view;
  }

  /**
   * For example, with density 100, ratio 1.5 and viewBounds half the view width: 50*1.5/2.5 = 30,
   * times 0.5 = 15, then max(10, 15)+1 = 16 samples. Bounds wider than the view at most double the
   * count. The result is at least minSampleCount+1.
   */
  private static int computeSampleCountX(TLspViewXYZWorldTransformation3D view, ILcdBounds viewBounds,
                                         final int sampleDensity, final int minSampleCount) {
    final double ratio = view.getAspectRatio();
    double countDouble = sampleDensity / 2.0 * ratio / (ratio + 1.0);
    if ((viewBounds != null) && (view.getWidth() > 0)) {
      countDouble *= Math.min(2.0, viewBounds.getWidth() / view.getWidth());
    }
    final int numSamplesX = Math.max(minSampleCount, (int) Math.ceil(countDouble)) + 1;
    return numSamplesX;
  }

  /**
   * This is the vertical counterpart. With density 100 and ratio 1.5 it gives 50/2.5 = 20 before
   * scaling, so X and Y together share about density/2.
   */
  private static int computeSampleCountY(TLspViewXYZWorldTransformation3D view, ILcdBounds viewBounds,
                                         final int sampleDensity, final int minSampleCount) {
    final double ratio = view.getAspectRatio();
    double countDouble = sampleDensity / 2.0 / (ratio + 1.0);
    if ((viewBounds != null) && (view.getHeight() > 0)) {
      countDouble *= Math.min(2.0, viewBounds.getHeight() / view.getHeight());
    }
    final int numSamplesY = Math.max(minSampleCount, (int) Math.ceil(countDouble)) + 1;
    return numSamplesY;
  }

  /**
   * Latitude and longitude are kept and the height is set to 0, overwriting in. temp is only
   * scratch.
   */
  private static void projectToSeaLevel(TLcdXYZPoint in, ILcdEllipsoid ellipsoid, Point3D temp) {
    ellipsoid.geocentricToGeodetic(in, temp);
    temp.move3D(temp.getX(), temp.getY(), 0);
    ellipsoid.geodeticToGeocentric(temp, in);
  }

  /**
   * Callers only compare these values, so the square root is skipped.
   */
  private static double squaredDistance(ILcdPoint a, TLcdXYZPoint p) {
    double x = a.getX() - p.getX();
    double y = a.getY() - p.getY();
    double z = a.getZ() - p.getZ();
    return x * x + y * y + z * z;
  }

  private static void addPolarPoles(TLspViewXYZWorldTransformation3D view, ILcdEllipsoid ellipsoid,
                                    ArrayList<TLcdXYZPoint> outline, boolean aboveSurface) {
    // Adds pole points when a pole lies in the view frustum, close to its projection on the visible surface.
    for (int pole = -1; pole <= 1; pole += 2) {
      // x is longitude and y is latitude, so pole*90 gives -90 and then 90.
      GeodeticPoint geoPole = new GeodeticPoint(0.0, pole * 90);
      TLcdXYZPoint cartesianPole = new TLcdXYZPoint();
      ellipsoid.geodeticToGeocentric(geoPole, cartesianPole);
      if (view.getFrustum().isPointVisible(cartesianPole)) {
        TLcdXYZPoint dummy = new TLcdXYZPoint();
        computeVisibility(view, ellipsoid, 0.0, cartesianPole, dummy, null, aboveSurface);
        // computeVisibility at altitude 0 leaves dummy on the near hit or the horizon point. The
        // pole counts only when that point lies within 1000 of it, meaning the pole itself is the
        // surface point the ray reaches.
        if (GeoMath.distance(cartesianPole, dummy) < 1000.0) {
          // This adds entries at longitudes -180, -90, 0, 90 and 180.
          for (int meridian = -180; meridian <= 180; meridian += 90) {
            geoPole.move2D(meridian, geoPole.getY());
            ellipsoid.geodeticToGeocentric(geoPole, cartesianPole);
            outline.add(cartesianPole);
          }
        }
      }
    }
  }

  /**
   * Transforms the distort-free rectangle to world coordinates
   *
   * @param view The view's v2w transformation.
   * @param viewBounds ViewBounds describing the distort-free rectangle in viewport coordinates.
   * @param p0 [out] Quad point 0
   * @param p1 [out] Quad point 1
   * @param p2 [out] Quad point 2
   * @param p3 [out] Quad point 3
   */
  private static void computeViewportCorners(ALspViewXYZWorldTransformation view, ILcdBounds viewBounds, ILcd3DEditablePoint p0, ILcd3DEditablePoint p1, ILcd3DEditablePoint p2, ILcd3DEditablePoint p3) {
    // A null viewBounds means the whole viewport, starting at (0,0).
    double x = 0;
    double y = 0;
    double w = view.getWidth();
    double h = view.getHeight();
    if (viewBounds != null) {
      x = viewBounds.getLocation().getX();
      y = viewBounds.getLocation().getY();
      w = viewBounds.getWidth();
      h = viewBounds.getHeight();
    }
    // The corners are taken in order around the rectangle. Callers interpolate p0 to p1 and p3 to
    // p2, so both rows run in the same direction.
    TLcdXYZPoint q0 = new TLcdXYZPoint(x, y, 0);
    TLcdXYZPoint q1 = new TLcdXYZPoint(x + w, y, 0);
    TLcdXYZPoint q2 = new TLcdXYZPoint(x + w, y + h, 0);
    TLcdXYZPoint q3 = new TLcdXYZPoint(x, y + h, 0);

    view.viewPoint2WorldSFCT(q0, p0);
    view.viewPoint2WorldSFCT(q1, p1);
    view.viewPoint2WorldSFCT(q2, p2);
    view.viewPoint2WorldSFCT(q3, p3);
  }

  /**
   * This returns the number of intersections: up to 2 when far is given, otherwise 0 or 1. A miss
   * seen from above is replaced by a horizon point and reported as 1, so callers treat it as
   * visible. A miss seen from below stays 0.
   */
  private static int computeVisibility(TLspViewXYZWorldTransformation3D view, ILcdEllipsoid ellipsoid, double altitude, ILcd3DEditablePoint in,
                                       ILcd3DEditablePoint near, ILcd3DEditablePoint far, boolean aboveSurface) {
    ILcdPoint eye = view.getEyePoint();
    int visible;
    if (far != null) {
      visible = ViewMath.findIntersections(eye, in, ellipsoid, altitude, near, far);
    } else {
      visible = ViewMath.findClosestIntersection(eye, in, ellipsoid, altitude, near) ? 1 : 0;
    }
    if (visible == 0 && aboveSurface) {
      projectHorizonAtOffset(view, ellipsoid, altitude, in, near);
      return 1;
    }
    return visible;
  }

  /**
   * Projects an offscreen point onto the ellipsoid horizon.
   *
   * @param view Current view.
   * @param ellipsoid The ellipsoid on which the surface is defined.
   * @param point Offscreen point.
   * @param point2d [out] Projected offscreen point on horizon
   */
  public static void projectHorizon(TLspViewXYZWorldTransformation3D view, ILcdEllipsoid ellipsoid, ILcdPoint point, ILcd3DEditablePoint point2d) {
    projectHorizonAtOffset(view, ellipsoid, 0, point, point2d);
  }

  /**
   * Projects an offscreen point onto ellipsoid horizon intersection contour.
   *
   * @param view Current view.
   * @param ellipsoid The ellipsoid on which the world is defined.
   * @param altitudeOffset An offset between the ellipsoid surface, and where to compute the ellipsoid horizon.
   * @param point Offscreen point.
   * @param point2d [out] Projected offscreen point on horizon contour.
   */
  public static void projectHorizonAtOffset(TLspViewXYZWorldTransformation3D view, ILcdEllipsoid ellipsoid, double altitudeOffset, ILcdPoint point, ILcd3DEditablePoint point2d) {
    ILcdPoint eye = view.getEyePoint();
    double radiusXY = ellipsoid.getA() + altitudeOffset;
    double radiusZ = ellipsoid.getB() + altitudeOffset;

    // Work in coordinates where the ellipsoid becomes the unit sphere.
    Vector3d oe = new Vector3d(eye.getX() / radiusXY, eye.getY() / radiusXY, eye.getZ() / radiusZ);
    Vector3d p = new Vector3d(point.getX() / radiusXY, point.getY() / radiusXY, point.getZ() / radiusZ);
    p.sub(oe);

    Vector3d n = new Vector3d(oe);
    n.negate();

    double boxRadius = 1;
    // d is the distance from the eye to the centre of the unit sphere. h = sqrt(d*d-1) is the
    // tangent length and b = asin(1/d) is the half-angle of the tangent cone. For example, d = 2
    // gives h ≈ 1.732 and b = 30 degrees. An eye on or inside the sphere gets 0 for both, and the
    // result is the eye itself.
    double d = n.length();
    double h, b;
    h = d * d - boxRadius * boxRadius;
    if (h > 0.0) {
      h = Math.sqrt(h);
    } else {
      h = 0.0;
    }
    if (boxRadius < d) {
      b = Math.asin(boxRadius / d);
    } else {
      b = 0.0;
    }

    n.normalize();
    p.normalize();

    Vector3d rotationAxis = new Vector3d();
    // Rotating the eye-to-centre direction by b about n×p swings it toward the point, within the
    // plane through the eye, the centre and the point. Stepping h along it from the eye lands on
    // the tangent circle.
    rotationAxis.cross(n, p);
    AxisAngle4d rotationAngle = new AxisAngle4d(rotationAxis, b);
    Matrix4d rotation = new Matrix4d();
    rotation.set(rotationAngle);
    rotation.transform(n);
    n.scale(h);
    oe.add(n);

    // This scales back by the offset radii, and the offset is added to both axes.
    point2d.move3D(oe.x * radiusXY, oe.y * radiusXY, oe.z * radiusZ);
  }
}
