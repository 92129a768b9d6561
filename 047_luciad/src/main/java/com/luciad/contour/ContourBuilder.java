package com.luciad.contour;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.hierarchy.tree.ContainmentTree;
import com.luciad.internal.shape.hierarchy.tree.TreeNode;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * Collects contour segments for one level or range and passes the resulting contours to a shape consumer.
 */
abstract class ContourBuilder {

  /**
   * Exactly one of range and _level is non-null after setRange or setLevel, and each setter also
   * drops the segments collected so far. Before either is called both are null.
   */
  private ILcdInterval range;
  private Double _level;
  private ILcdFunction shapeConsumer;
  private java.util.ArrayList<ILcdPolygon> segments = new java.util.ArrayList<ILcdPolygon>();
  // whether the segments are grouped into polygons with holes before they are passed on
  private boolean grouped;

  public ContourBuilder(ILcdFunction shapeApplicable, boolean grouped) {
    shapeConsumer = shapeApplicable;
    this.grouped = grouped;
  }

  /**
   * Segments accumulate until flush. The closed flag is not passed to createSegment.
   */
  public void addSegment(final double[] x, final double[] y, final int pointCount, boolean closed) {
    ILcdPolygon shape = createSegment(x, y, pointCount);
    segments.add(shape);
  }

  public void setRange(ILcdInterval range) {
    this.range = range;
    _level = null;
    segments.clear();
  }

  public void setLevel(double level) {
    _level = level;
    range = null;
    segments.clear();
  }

  abstract ILcdPolygon createSegment(final double[] x, final double[] y, final int pointCount);

  abstract boolean isCartesian();

  /**
   * Emits one contour per polygon, tagged with the current level or range. Segments are not
   * cleared here, so a second flush without a new setLevel or setRange sends them again. If both
   * are null this throws, but only when there is at least one polygon to emit. With grouping on
   * and no segments, nothing is emitted and nothing is thrown.
   */
  public void flush() {
    TLcdComplexPolygon multiPolygon = new TLcdComplexPolygon();

    ILcdPolygon[] rings = new ILcdPolygon[segments.size()];
    for (int i = 0; i < segments.size(); i++) {
      rings[i] = segments.get(i);
    }

    multiPolygon.setPolygon(rings);
    java.util.ArrayList<TLcdComplexPolygon> multiPolygons;
    if (grouped) {
      multiPolygons = groupSegments(multiPolygon);
    } else {
      multiPolygons = new java.util.ArrayList<TLcdComplexPolygon>();
      multiPolygons.add(multiPolygon);
    }

    for (int i = 0; i < multiPolygons.size(); i++) {
      if (_level != null) {
        shapeConsumer.applyOn(new ValuedContour(multiPolygons.get(i), _level.doubleValue()));
      } else if (range != null) {
        shapeConsumer.applyOn(new IntervalContour(multiPolygons.get(i), range));
      } else {
        throw new IllegalStateException("endLevel called without startLevel");
      }
    }
  }

  private java.util.ArrayList<TLcdComplexPolygon> groupSegments(TLcdComplexPolygon shape) {
    // The geodesic grouper is used only for non-Cartesian data whose bounds reach longitude 180 or
    // span 90 degrees or more. For example, x 100 with width 60 ends at 160 and is grouped as
    // plain Cartesian.
    boolean cartesian = isCartesian();
    if (!cartesian) {
      ILcdBounds bounds = shape.getBounds();
      if (bounds.getLocation().getX() + bounds.getWidth() < 180 && bounds.getWidth() < 90) {
        /*if all vertices have longitude < 180 then they can
      be grouped using cartesian methods. If the contour spans less then 90 degrees
      it is also not going to cross over the segment. This is not entirely proof that
      there is going to be no split, but in most cases it is true*/
        cartesian = true;
      }
    }

    ContainmentTree tree;
    if (cartesian) {
      tree = new ContainmentTree(shape, new CartesianGrouper(this, 0.0));
    } else {
      tree = new ContainmentTree(shape, new GeodesicGrouper(this,
                                                            new TLcdEllipsoid(),
                                                            0.0));
    }

    // Each ring is combined with its direct children; the children of those children start new polygons.
    java.util.ArrayList<TLcdComplexPolygon> result = new java.util.ArrayList<TLcdComplexPolygon>();
    java.util.ArrayList<TreeNode> elements = new java.util.ArrayList<TreeNode>();
    // The top-level rings seed a work stack. Polygons come out in last-in, first-out order, not
    // ring order.
    for (int i = 0; i < tree.getRoot().getChildren().size(); i++) {
      elements.add((TreeNode) tree.getRoot().getChildren().get(i));
    }
    // Depth alternates: an outer ring takes its direct children as holes. Rings inside those holes
    // are pushed as new outer rings and become separate polygons.
    while (elements.size() > 0) {
      TreeNode newRing = elements.get(elements.size() - 1);
      elements.remove(elements.size() - 1);
      TLcdComplexPolygon newShape = new TLcdComplexPolygon();
      newShape.addRing(shape.getRing(newRing.getRingIndex()));
      for (int i = 0; i < newRing.getChildren().size(); i++) {
        TreeNode newChild = (TreeNode) newRing.getChildren().get(i);
        newShape.addRing(shape.getRing(newChild.getRingIndex()));
        for (int j = 0; j < newChild.getChildren().size(); j++) {
          elements.add((TreeNode) newChild.getChildren().get(j));
        }
      }
      result.add(newShape);
    }
    return result;
  }

}
