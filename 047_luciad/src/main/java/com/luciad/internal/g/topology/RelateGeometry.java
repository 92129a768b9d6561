/*
 * Holds the shared state of a shape prepared for relate computations. Subclasses set the Area2
 * delegate in createTopology, and the shape, the inner and outer topology and the label are all
 * read from it, so these getters work only after a delegate is set. Rings, indexed segments and
 * per-point locations are collected through addChild, addSegment and attachPoint. The lists are
 * handed out directly, not copied.
 */
package com.luciad.internal.g.topology;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.area.Area2;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.node.IndexedNode;
import com.luciad.internal.node.NodeCache;
import com.luciad.internal.node.PointNode;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RelateGeometry {

  public Area2 delegate;
  protected ArrayList<RingBase> children = new ArrayList<RingBase>();
  private NodeCache pointValues = new NodeCache();
  /**
   * Public and mutable: other code can add to segments directly, not only through addSegment.
   */
  public List<IndexedNode> segments = new ArrayList<IndexedNode>();


  public ILcdShape getShape() {
    return delegate.getShape();
  }

  public GeometryType getPrimary() {
    return delegate.getInnerTopology();
  }

  public GeometryType getSecondary() {
    return delegate.getOuterTopology();
  }

  public List<IndexedNode> getSegments() {
    return segments;
  }

  public ArrayList<RingBase> getChildren() {
    return children;
  }

  public String getLabel() {
    return delegate.getTypeName();
  }

  public Collection<PointNode> getPointValues() {
    return pointValues.values();
  }

  protected abstract void createTopology(ILcdShape shape) throws CloneNotSupportedException;
  public abstract ShapeOperations getContext();

  public void addChild(RingBase pg) {
    children.add(pg);
  }

  public void addSegment(IndexedNode node) {
    segments.add(node);
  }

  public void attachPoint(SortablePoint point, Location value) {
    PointNode pn = pointValues.getOrCreate(point);
    pn.recordLocation(value);
  }
}
