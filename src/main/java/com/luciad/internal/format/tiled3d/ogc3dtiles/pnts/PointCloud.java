/*
 * Presents a point cloud as a sized, iterable collection whose coordinates, colours and IDs come
 * from per-index functions rather than from stored point objects. Iteration hands out one reused
 * point that moves through indices 0 to pointCount minus 1. The property ranges and the bounds are
 * each computed by one full pass over that iterator on first request and then cached. The data
 * model, the declared type and the source name all come from the value source.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.IntToDoubleFunction;
import java.util.function.IntToLongFunction;

import org.hiranabe.vecmath.Matrix4d;

import com.luciad.internal.format.tiled3d.ogc3dtiles.accessor.ValueSource;

/**
 * Streaming data structure representing a PNTS point cloud.
 *
 * Each point is represented by a {@link PointCloudPoint}. Any attributes associated with a point
 * are available through {@link PointCloudPoint}.
 */
public final class PointCloud implements ILinPointCloud {

  final ValueSource source;

  /**
   * These are raw readers keyed by point index; each point turns their values into output
   * coordinates through the transform.
   */
  final IntToDoubleFunction xs;
  final IntToDoubleFunction ys;
  final IntToDoubleFunction zs;

  final ColorSource red;
  final ColorSource green;
  final ColorSource blue;
  final ColorSource alpha;

  final Matrix4d transform;

  /**
   * Maps a point index to the row the source reads attribute values from.
   */
  final IntToLongFunction ids;
  private final int pointCount;
  private final boolean noRadius;
  private final double radius;
  private final PointCloudCompressionType compression;

  private TLcdXYZBounds bounds = null;
  private Map<TLcdDataProperty, ILcdInterval> ranges = null;

  PointCloud(
      ValueSource source,
      IntToDoubleFunction xs,
      IntToDoubleFunction ys,
      IntToDoubleFunction zs,
      ColorSource red, ColorSource green, ColorSource blue,
      ColorSource alpha,
      Matrix4d transform,
      IntToLongFunction ids,
      int pointCount,
      boolean noRadius,
      double radius,
      PointCloudCompressionType compression
  ) {
    this.source = source;
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
    this.transform = transform;
    this.ids = ids;
    this.pointCount = pointCount;
    this.noRadius = noRadius;
    // A zero radius is stored as NaN, so getDiameter gives NaN both when noRadius is set and when
    // the radius was zero; a radius of 0.5 gives a diameter of 1.0.
    this.radius = radius != 0d ? radius : Double.NaN;
    this.compression = compression;
  }

  public long getPointCount() {
    return pointCount;
  }

  @Override
  public int size() {
    return pointCount;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Iterator<Point> iterator() {
    return new PointCloudIterator(this);
  }

  @Override
  public TLcdDataType getDataType() {
    return source.getDataModel().getDeclaredType("DomainObjectType");
  }

  @Override
  public ILcdInterval getPropertyRange(TLcdDataProperty attribute) {
    // built lazily by looping over all points, then cached for later requests
    Map<TLcdDataProperty, ILcdInterval> ranges = this.ranges;
    if (ranges == null) {
      Map<TLcdDataProperty, ILcdInterval> map = new HashMap<>();
      Iterator<Point> i = this.iterator();
      while (i.hasNext()) {
        Point point = i.next();
        // Every point shares one reused object from the iterator, so only the values are kept.
        for (TLcdDataProperty property : point.getDataType().getProperties()) {
          // Values that are not numbers, such as the Color object returned for the Color property,
          // and null values fail this test and add nothing to the range.
          if (point.getValue(property) instanceof Number value) {
            ILcdInterval range = map.get(property);
            double v = value.doubleValue();
            // Each value widens the previous interval: values 3, 1 and 7 give [3,3], then [1,3],
            // then [1,7].
            map.put(property, range == null ? new TLcdInterval(v, v) :
                              new TLcdInterval(Math.min(range.getMin(), v), Math.max(range.getMax(), v)));
          }
        }
      }
      this.ranges = ranges = map;
    }
    // Yields null for a property that never held a number, and for every property of an empty
    // cloud.
    return ranges.get(attribute);
  }

  public TLcdDataModel getDataModel() {
    return source.getDataModel();
  }

  @Override
  public ILcdBounds getBounds() {
    // Computed once on first call. An empty cloud keeps an unextended TLcdXYZBounds.
    if (bounds == null) {
      TLcdXYZBounds result = new TLcdXYZBounds();
      Iterator<Point> iterator = this.iterator();
      boolean first = true;
      while (iterator.hasNext()) {
        Point point = iterator.next();
        if (first) {
          // Seeds a box of zero width, height and depth at the first point's coordinates, which
          // later points then enlarge.
          result = new TLcdXYZBounds(point, 0, 0, 0);
          first = false;
        } else {
          result.setToIncludePoint3D(point);
        }
      }
      bounds = result;
    }
    return bounds;
  }

  public boolean hasNoRadius() {
    return noRadius;
  }

  public double getDiameter() {
    return hasNoRadius() ? Double.NaN : radius * 2;
  }

  public PointCloudCompressionType getCompressionType() {
    return compression;
  }

  @Override
  public String toString() {
    return source.getSourceName();
  }
}
