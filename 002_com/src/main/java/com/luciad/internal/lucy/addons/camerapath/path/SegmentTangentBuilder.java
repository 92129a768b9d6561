/*
 * Kochanek–Bartels tangent setup for one curve of a composite camera path. For each point it
 * derives a tension from the spacing of neighbouring points, both spatially and in time, and
 * caches it per point and per timestamp. The segments it creates are camera path segments, tagged
 * with this builder's curve index so they can look up their view's time bounds.
 */
package com.luciad.internal.lucy.addons.camerapath.path;

import com.luciad.shape.ILcdPoint;

import java.util.HashMap;
import java.util.Map;

class SegmentTangentBuilder extends KochanekBartelsSpline {
  private final Map<ILcdPoint, Float> pointTangentCache = new HashMap<ILcdPoint, Float>();
  private final Map<Long, Float> timeTangentCache = new HashMap<Long, Float>();
  private final int curveIndex;
  final CompositeCameraPath owner;

  public SegmentTangentBuilder(CompositeCameraPath aOwner, int aCurveIndex) {
    super();
    owner = aOwner;
    curveIndex = aCurveIndex;
  }

  @Override
  protected void addSpatialTangents(ILcdPoint previous, ILcdPoint current, ILcdPoint next, ILcdPoint nextnext) {
    // The cache is keyed by point equality, so equal points share one tension until clearCache
    // runs.
    Float tangentFactor = pointTangentCache.get(current);
    if (tangentFactor == null) {
      double d0 = com.luciad.c.a.d.D(current, previous);
      double d1 = com.luciad.c.a.d.D(next, current);
      double d2 = com.luciad.c.a.d.D(nextnext, next);
      pointTangentCache.put(current, tangentFactor = computeTangentWeight(d0, d1, d2));
    }
    setStartTension(tangentFactor);
    setEndTension(tangentFactor);
    setStartBias(0.0f);
    setEndBias(0.0f);
  }

  @Override
  protected void addTimeTangents(long previous, long current, long next, long nextnext) {
    Float tangentFactor = timeTangentCache.get(current);
    if (tangentFactor == null) {
      long d0 = Math.abs(current - previous);
      long d1 = Math.abs(next - current);
      long d2 = Math.abs(nextnext - next);
      timeTangentCache.put(current, tangentFactor = computeTangentWeight(d0, d1, d2));
    }
    Float startBias = 0.0f, endBias = 0.0f;
    // A repeated time at either end sets a bias of -1 at the start or +1 at the end. Both set at
    // once covers a segment that is repeated on each side.
    if (previous == current && next == nextnext) {
      startBias = -1.0f;
      endBias = 1.0f;
    }
    else if (previous == current) {
      startBias = -1.0f;
    }
    else if (next == nextnext) {
      endBias = 1.0f;
    }
    setStartTension(tangentFactor);
    setEndTension(tangentFactor);
    setStartBias(startBias);
    setEndBias(endBias);
  }

  @Override
  protected CameraPathSegment createSegment(int pointOffset, double u, double timeSeriesX, double timeSeriesY) {
    return new CameraPathSegment(owner, owner.cameraPath, curveIndex, pointOffset, u, timeSeriesX, timeSeriesY);
  }

  @Override
  public void clearCache() {
    pointTangentCache.clear();
    timeTangentCache.clear();
    super.clearCache();
  }

  /**
   * The tension grows when a neighbouring average gap exceeds three times the middle gap. For
   * example, gaps 10, 1, 1 give averages 5.5 and 1 against a limit of 3, so the tension is 1 -
   * 3/5.5 ≈ 0.45. Gaps 1, 1, 5 give a maximum of 3, which is not above 3, so the tension is 0.
   */
  private Float computeTangentWeight(double aD0, double aD1, double aD2) {
    double s1 = 0.5 * (aD0 + aD1), s2 = 0.5 * (aD2 + aD1);
    double distanceShrink = 3.0 * aD1;
    double distanceMax = Math.max(s1, s2);
    return distanceMax > distanceShrink ? (float) (1.0 - distanceShrink / distanceMax) : 0.0f;
  }
}
