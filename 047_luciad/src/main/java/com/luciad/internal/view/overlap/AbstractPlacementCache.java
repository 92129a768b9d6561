package com.luciad.internal.view.overlap;

import com.luciad.internal.f.intersect.ShapePairIntersector;
import com.luciad.internal.view.clip.GeometryTransforms;
import com.luciad.math.rect.RectangleMath;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.labeling.core.VisibilityFlags;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@code AbstractPlacementCache} is a class that maintains a list of objects and their
 * position within the view. It can be used for quickly detecting overlaps between these
 * objects.
 * <p/>
 * The class provides caching for rectangular objects and object shapes.
 * <p/>
 * This class is <b>not</b> thread safe.
 *
 * @param <T> the type of object that can be added to this cache, e.g.a label or a paint.
 * @param <S> the type of shapes that will be added to this cache.
 */
public abstract class AbstractPlacementCache<T, S> implements ILcdCloneable {

  /**
   * Keys are the cached objects; each value holds that object's view rectangle, its axis-aligned
   * bounds and, once needed, its outline polygon.
   */
  private Map<T, Placement> objectPlacements = new HashMap<T, Placement>();
  private Map<S, Placement> shapePlacements = new HashMap<S, Placement>();

  /**
   * Not shared with the source in copy(), so a clone and its original never share intersector
   * state.
   */
  private ShapePairIntersector intersector = new ShapePairIntersector();
  private Placement viewport = new Placement();
  /**
   * Side of one spatial grid cell, in pixels.
   */
  private static final int CELL_SIZE = 50;
  private SpatialGrid grid;

  public AbstractPlacementCache<T, S> copy() {
    try {
      // The shallow clone shares every field; each mutable field is replaced below so later adds
      // and removes on one cache never reach the other.
      AbstractPlacementCache<T, S> clone = (AbstractPlacementCache<T, S>) super.clone();
      // Only the maps are new; the Placement values in them are the same instances as in the
      // source.
      clone.objectPlacements = new HashMap<T, Placement>(objectPlacements);
      clone.shapePlacements = new HashMap<S, Placement>(shapePlacements);
      clone.intersector = new ShapePairIntersector();
      clone.viewport = new Placement();
      clone.viewport.rotation = viewport.rotation;
      clone.viewport.sine = viewport.sine;
      clone.viewport.cosine = viewport.cosine;
      clone.viewport.originX = viewport.originX;
      clone.viewport.originY = viewport.originY;
      clone.viewport.width = viewport.width;
      clone.viewport.height = viewport.height;
      if (viewport.bounds != null) {
        clone.viewport.bounds = new Rectangle(viewport.bounds);
      }
      if (viewport.shape != null) {
        // Rebuilt from the copied fields instead of shared, because toShape creates a new polygon.
        clone.viewport.shape = toShape(viewport);
      }
      // Stays null when the source never had setBounds called.
      clone.grid = null;
      if (grid != null) {
        clone.grid = grid.copy();
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Creates the placement object for the given object. This method will create an instance
   * of {@code Placement} filling in the outline of this object. Note that neither the
   * shape, nor the bounds of the placement object need to be filled in for this instance.
   * These properties will be filled in by this abstract class.
   *
   * @param object the object for which a placement object is to be created.
   *
   * @return the placement object for the given object.
   */
  protected abstract Placement toObjectPlacement(T object);

  /**
   * Creates the placement object for the given shape. This method will create an instance
   * of {@code Placement} filling in the outline of this object. Note that neither the
   * shape, nor the bounds of the placement object need to be filled in for this instance.
   * These properties will be filled in by this abstract class.
   *
   * @param shape the object for which a placement object is to be created.
   *
   * @return the placement object for the given object.
   */
  protected abstract Placement toShapePlacement(S shape);

  /**
   * Sets the bounds of the view. All items are removed from this cache.
   *
   * @param bounds the outline of the view, in pixel coordinates.
   */
  public void setBounds(Rectangle bounds) {
    // Callers must call setBounds before addShape or addObject, since grid is null until then.
    objectPlacements.clear();
    shapePlacements.clear();
    viewport.originX = bounds.x;
    viewport.originY = bounds.y;
    viewport.width = bounds.width;
    viewport.height = bounds.height;
    viewport.rotation = 0;
    viewport.cosine = 1;
    viewport.sine = 0;
    viewport.bounds = new Rectangle(bounds);
    viewport.shape = toShape(viewport);

    // The grid is rebuilt only when the view size changes; a same-size view reuses the cells and
    // only empties them.
    if (grid == null || bounds.width != grid.width || bounds.height != grid.height) {
      grid = new SpatialGrid(bounds.width, bounds.height, CELL_SIZE);
    }
    else {
      grid.reset();
    }
  }

  /**
   * Adds a shape to this cache.
   *
   * @param shape the shape to add.
   */
  public void addShape(S shape) {
    Placement p = toShapePlacement(shape);
    // Bounds must be set before the grid insert, because the grid picks its cells from p.bounds.
    p.bounds = new Rectangle();
    GeometryTransforms.transformRect2DRaw(p.originX, p.originY, p.width, p.height, p.sine, p.cosine, p.bounds);
    // The polygon is built on first use by a rotated overlap test, so axis-aligned entries never
    // need one.
    p.shape = null; //lazy evaluation
    shapePlacements.put(shape, p);
    // removeShape finds the same cells again from p.bounds, so the placement's bounds must not
    // change while it is cached.
    grid.addSecondary(p);
  }

  /**
   * Removes a shape from this cache.
   *
   * @param shape the shape to remove.
   */
  public void removeShape(S shape) {
    // Removing a shape that was never added gives a null placement, and the grid then fails on
    // p.bounds.
    Placement p = shapePlacements.remove(shape);
    grid.removeSecondary(p);
  }

  /**
   * Returns the list of shapes added to this cache.
   *
   * @return the list of shapes added to this cache.
   */
  public List<S> getShapes() {
    return new ArrayList<S>(shapePlacements.keySet());
  }

  /**
   * Adds an object to this cache.
   *
   * @param object the object to add.
   */
  public void addObject(T object) {
    Placement p = toObjectPlacement(object);
    p.bounds = new Rectangle();
    // Bounds are the axis-aligned box around the possibly rotated rectangle; the grid uses them to
    // pick cells.
    GeometryTransforms.transformRect2DRaw(p.originX, p.originY, p.width, p.height, p.sine, p.cosine, p.bounds);
    p.shape = null; //lazy evaluation
    objectPlacements.put(object, p);
    grid.addPrimary(p);
  }

  /**
   * Removes an object from this cache.
   *
   * @param object the object to remove.
   */
  public void removeObject(T object) {
    // Same rule as removeShape: the object must be present, or the grid call fails on a null
    // placement.
    Placement p = objectPlacements.remove(object);
    grid.removePrimary(p);
  }

  /**
   * Returns all objects added to this cache.
   *
   * @return all objects added to this cache.
   */
  public List<T> getObjects() {
    return new ArrayList<T>(objectPlacements.keySet());
  }

  /**
   * Checks for all conflicts of the given object. This method examines all overlap conflicts, but
   * it does not calculate the percent of overlap. It just reports whether
   * there is overlap or not.
   *
   * @param object the object to check.
   *
   * @return a value describing all significant conflicts of the given object, or {@code null} if there are none.
   */
  public VisibilityFlags checkConflicts(T object) {
    boolean outside = false;
    boolean boundary = false;
    boolean intersection = false;
    boolean overlap = false;

    // This is a fresh placement that is never put in the cache, so checking an object never
    // changes the cache.
    Placement placement = toObjectPlacement(object);

    // A label fully out of view is reported as outside only; none of the other tests run.
    if (!overlapsViewport(placement)) {
      outside = true;
    }
    else {
      // Boundary means in view but not fully inside the viewport rectangle.
      if (!intersectsViewportBox(placement)) {
        boundary = true;
      }

      // Bounds are set only here, after the viewport tests, because only the grid lookups below
      // need them.
      placement.bounds = new Rectangle();
      GeometryTransforms.transformRect2DRaw(placement.originX, placement.originY, placement.width, placement.height, placement.sine, placement.cosine, placement.bounds);

      // The grid returns candidates from nearby cells only; each candidate is then confirmed by
      // bounds and by exact shape.
      intersection = grid.findPrimaryOverlap(placement, this); //internal overlap
      overlap = grid.findSecondaryOverlap(placement, this); //overlap with shapes
    }

    // Null means no conflict at all, so callers test for null rather than checking each flag.
    return !outside && !boundary && !intersection && !overlap ? null : new VisibilityFlags(outside, boundary, intersection, overlap);
  }

  private boolean overlapsViewport(Placement placement) {
    // Rotation exactly 0 takes the rectangle fast path; any other value, however small, goes
    // through polygon tests.
    if (placement.rotation == 0) {
      return boundsOverlap(placement, viewport);
    }
    else {
      if (placement.shape == null) {
        placement.shape = toShape(placement);
      }
      return overlapsShape(placement.shape, viewport.shape);
    }
  }

  private boolean intersectsViewportBox(Placement placement) {
    if (placement.rotation == 0) {
      return boxesIntersect(viewport, placement);
    }
    else {
      if (placement.shape == null) {
        placement.shape = toShape(placement);
      }
      return intersectsShape(viewport.shape, placement.shape);
    }
  }

  /**
   * When either side is rotated, both need polygons, and each polygon is kept on its placement for
   * later calls.
   */
  final boolean overlaps(Placement p0, Placement p1) {
    if (p0.rotation == 0 && p1.rotation == 0) {
      return boundsOverlap(p0, p1);
    }
    else {
      if (p0.shape == null) {
        p0.shape = toShape(p0);
      }
      if (p1.shape == null) {
        p1.shape = toShape(p1);
      }
      return overlapsShape(p0.shape, p1.shape);
    }
  }

  /**
   * Edges that only touch do not count. Example: p0 at x 0 width 10 and p1 at x 10 do not overlap.
   */
  private boolean boundsOverlap(Placement p0, Placement p1) {
    return !(p1.originX + p1.width <= p0.originX
             || p1.originY + p1.height <= p0.originY
             || p1.originX >= p0.originX + p0.width
             || p1.originY >= p0.originY + p0.height);
  }

  private boolean overlapsShape(ILcdPolygon shape0, ILcdPolygon shape1) {
    // The relation code 1 is the intersector's flag for this test; the boundary test below uses
    // 17.
    return intersector.checkRelation(shape0, shape1, 1);
  }

  private boolean boxesIntersect(Placement p0, Placement p1) {
    return RectangleMath.contains(p0.originX, p0.originY, p0.width, p0.height, p1.originX, p1.originY, p1.width, p1.height);
  }

  private boolean intersectsShape(ILcdPolygon shape0, ILcdPolygon shape1) {
    return intersector.checkRelation(shape0, shape1, 17);
  }

  /**
   * The origin is one corner; a runs along the height and b along the width, both turned by the
   * placement's rotation. Example: w 10, h 5, cos 1, sin 0 gives corners (x,y), (x,y+5),
   * (x+10,y+5), (x+10,y).
   */
  private ILcdPolygon toShape(Placement p) {
    double x = p.originX;
    double y = p.originY;
    double w = p.width;
    double h = p.height;
    double cosine = p.cosine;
    double sine = p.sine;
    double ax = -h * sine;
    double ay = h * cosine;
    double bx = w * cosine;
    double by = w * sine;

    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[4];
    points[0] = new MutablePoint2D(x, y);
    points[1] = new MutablePoint2D(x + ax, y + ay);
    points[2] = new MutablePoint2D(x + ax + bx, y + ay + by);
    points[3] = new MutablePoint2D(x + bx, y + by);

    VertexList vl = new VertexList(points, false);
    return new Polygon2D2(vl);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Same result as copy(), so cloning through the interface also gives independent maps and
    // grid.
    return copy();
  }
}
