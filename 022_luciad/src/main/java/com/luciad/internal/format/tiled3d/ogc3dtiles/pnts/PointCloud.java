package com.luciad.internal.format.tiled3d.ogc3dtiles.pnts;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.internal.common.PropertyValueCollector;
import com.luciad.internal.view.engine.pointcloud.model.PointCloudElement;
import com.luciad.internal.view.engine.pointcloud.model.PointCloudModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.PropertyValueList;
import com.luciad.util.PropertyValues;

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
public final class PointCloud implements PointCloudModel {

  final ValueSource source;

  final IntToDoubleFunction xs;
  final IntToDoubleFunction ys;
  final IntToDoubleFunction zs;

  final ColorSource red;
  final ColorSource green;
  final ColorSource blue;
  final ColorSource alpha;

  final Matrix4d transform;

  final IntToLongFunction ids;
  private final int pointCount;
  private final boolean noRadius;
  private final double radius;
  private final Tile tile;

  private TLcdXYZBounds bounds = null;
  private Map<TLcdDataProperty, PropertyValueList> attributes = null;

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
      Tile tile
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
    // A radius of zero becomes NaN, so a zero read from the tile never gives a zero diameter.
    this.radius = radius != 0d ? radius : Double.NaN;
    this.tile = tile;
  }

  @Override
  public long getPointCount() {
    return pointCount;
  }

  @Override
  public Iterator<PointCloudElement> iterator() {
    return new PointCloudIterator(this);
  }

  @Override
  public TLcdDataType getDataType() {
    return source.getDataModel().getDeclaredType("DomainObjectType");
  }

  @Override
  public PropertyValues getAttribute(TLcdDataProperty attribute) {
    // built lazily by looping over all points, then cached for later requests
    Map<TLcdDataProperty, PropertyValueList> attributes = this.attributes;
    if (attributes == null) {
      Map<TLcdDataProperty, PropertyValueList> map = new HashMap<>();
      Iterator<PointCloudElement> i = this.iterator();
      while (i.hasNext()) {
        PointCloudElement point = i.next();
        // Every point shares one reused object from the iterator, so the collector must copy
        // values rather than keep the point.
        PropertyValueCollector.collect(point.getDataType(), point, map);
      }
      // The local copy is returned, so the field is assigned only after the map is complete.
      this.attributes = attributes = map;
    }
    // Returns null for a property that no point has.
    return (PropertyValues) attributes.get(attribute);
  }

  public TLcdDataModel getDataModel() {
    return source.getDataModel();
  }

  @Override
  public ILcdBounds getBounds() {
    // Computed once on first call. An empty cloud keeps an unextended TLcdXYZBounds.
    if (bounds == null) {
      bounds = new TLcdXYZBounds();
      Iterator<PointCloudElement> iterator = this.iterator();
      while (iterator.hasNext()) {
        PointCloudElement point = iterator.next();
        // Each point is read at its current index before the iterator moves on, so extending from
        // the shared point is safe here.
        bounds.extend(point);
      }
    }
    return bounds;
  }

  public boolean hasNoRadius() {
    return noRadius;
  }

  @Override
  public double getDiameter() {
    // Without a radius the diameter is NaN; otherwise it is twice the radius. A zero radius
    // already gives NaN.
    return hasNoRadius() ? Double.NaN : radius * 2;
  }

  public Tile getTile() {
    return tile;
  }

  @Override
  public String toString() {
    return source.getSourceName();
  }
}
