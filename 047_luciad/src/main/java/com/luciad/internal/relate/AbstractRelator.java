package com.luciad.internal.relate;

import com.luciad.internal.relate3.RelateException;
import com.luciad.internal.relate3.RelateOperation;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Cache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Base class for all Relators
 */
public abstract class AbstractRelator implements Relator {
  private static Logger sLogger = LoggerFactory.getLogger(Relator.class.getName());

  /**
   * Holds the geometries of the last related pair, slot 0 for the first shape and slot 1 for the
   * second. Together with cachedResult, this state carries over between calls on the same
   * instance.
   */
  protected RelateGeometry[] cachedShapes = new RelateGeometry[2];
  private IntersectionMatrix cachedResult = null;

  AbstractRelator() {
  }

  /**
   * Converts a shape to a geometry that is suitable to be related
   *
   * @param clipShape the shape to convert
   * @return geometry suitable to be related
   */
  abstract RelateGeometry toInternal(ILcdShape clipShape) throws CloneNotSupportedException;

  /**
   * @param geometry1 the first geometry
   * @param geometry2 the second geometry
   * @return a RelateOperation that performs relate operation
   */
  abstract RelateOperation createOperation(RelateGeometry geometry1, RelateGeometry geometry2);

  /**
   * @return the tolerance of the operator
   */
  public abstract double getTolerance();

  /**
   * Sets the tolerance of the operator
   *
   * @param tolerance the new tolerance
   */
  public abstract void setTolerance(double tolerance);

  /**
   * Performs the relate.
   *
   * @param shape1 the first Shape to relate
   * @param shape2 the second shape to relate
   * @return the intersection matrix   
   */
  @Override
  public IntersectionMatrix relate(ILcdShape shape1, ILcdShape shape2) throws CloneNotSupportedException {
    // Geometry a shape may already hold from an earlier relate, keyed by AbstractRelator.class.
    // Shapes that are not a Cache give null here.
    RelateGeometry cachedGeom0 = shape1 instanceof Cache ? (RelateGeometry) ((Cache) shape1).getCachedObject(AbstractRelator.class) : null;
    RelateGeometry cachedGeom1 = shape2 instanceof Cache ? (RelateGeometry) ((Cache) shape2).getCachedObject(AbstractRelator.class) : null;
    // Shapes are compared by identity. An equal but distinct shape counts as a miss.
    boolean cacheHasTopologyForShape0 = cachedShapes[0] != null && cachedShapes[0].getShape() == shape1 && cachedGeom0 != null;
    boolean cacheHasTopologyForShape1 = cachedShapes[1] != null && cachedShapes[1].getShape() == shape2 && cachedGeom1 != null;
    // The last result is reused only when both shapes are the very objects of the previous call
    // and both still hold a cached geometry. Any miss drops it.
    if (!cacheHasTopologyForShape0 || !cacheHasTopologyForShape1) {
      cachedResult = null;
    }

    if (cachedResult != null) {
      return cachedResult;
    }

    // A geometry already cached on the shape is reused. Only a shape without one is converted
    // again.
    cachedShapes[0] = cachedGeom0 != null ? cachedGeom0 : toInternal(shape1);
    cachedShapes[1] = cachedGeom1 != null ? cachedGeom1 : toInternal(shape2);
    RelateOperation relateOperation = createOperation(cachedShapes[0], cachedShapes[1]);
    try {
      cachedResult = relateOperation.relate();
      // Geometries are stored on the shapes only after a relate succeeds, so a failed relate
      // leaves nothing new in the shape caches.
      if (shape1 instanceof Cache) {
        ((Cache) shape1).insertIntoCache(AbstractRelator.class, cachedShapes[0]);
      }
      if (shape2 instanceof Cache) {
        ((Cache) shape2).insertIntoCache(AbstractRelator.class, cachedShapes[1]);
      }
      return cachedResult;
    }
    catch (RelateException e) {
      // A failure must not be reused as a cached result. The partial matrix is returned to the
      // caller but not kept.
      cachedResult = null;
      sLogger.error(e.getMessage());
      return e.getPartialMatrix();
    }
  }

  /**
   * Performs the relate and checks if the given geometries satisfy the predicate.
   *
   * @param shape1 the first Shape to relate
   * @param shape2 the second shape to relate
   * @param predicate the predicate to satisfy
   * @return true if satisfied
   */
  @Override
  public boolean matches(ILcdShape shape1, ILcdShape shape2, Predicate2 predicate) throws CloneNotSupportedException {
    RelateGeometry cachedGeom0 = shape1 instanceof Cache ? (RelateGeometry) ((Cache) shape1).getCachedObject(AbstractRelator.class) : null;
    RelateGeometry cachedGeom1 = shape2 instanceof Cache ? (RelateGeometry) ((Cache) shape2).getCachedObject(AbstractRelator.class) : null;
    boolean cacheHasTopologyForShape0 = cachedShapes[0] != null && cachedShapes[0].getShape() == shape1 && cachedGeom0 != null;
    boolean cacheHasTopologyForShape1 = cachedShapes[1] != null && cachedShapes[1].getShape() == shape2 && cachedGeom1 != null;
    if (!cacheHasTopologyForShape0 || !cacheHasTopologyForShape1) {
      cachedResult = null;
    }

    // Same reuse rule as relate: the predicate is checked against the cached matrix whenever both
    // shapes are unchanged.
    if (cachedResult == null) {
      cachedShapes[0] = cachedGeom0 != null ? cachedGeom0 : toInternal(shape1);
      cachedShapes[1] = cachedGeom1 != null ? cachedGeom1 : toInternal(shape2);
      RelateOperation relateOperation = createOperation(cachedShapes[0], cachedShapes[1]);
      try {
        cachedResult = relateOperation.relate();
        if (shape1 instanceof Cache) {
          ((Cache) shape1).insertIntoCache(AbstractRelator.class, cachedShapes[0]);
        }
        if (shape2 instanceof Cache) {
          ((Cache) shape2).insertIntoCache(AbstractRelator.class, cachedShapes[1]);
        }
      }
      catch (RelateException e) {
        cachedResult = null;
        sLogger.error(e.getMessage());
        // On a failed relate, matches reports false for every predicate instead of testing the
        // partial matrix.
        return false;
      }
    }

    return predicate.isSatisfied(cachedResult);
  }

}
