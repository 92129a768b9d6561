package com.luciad.internal.shape;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Supplier;
import java.util.stream.Collector;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point4d;

/**
 * Static helpers for bounds: finding the center, inflating, ordering, collecting and projecting.
 */
public class BoundsUtil {

  /**
   * <p>Returns the center (as a 3D point) of the given {@link Bounds}.</p>
   *
   * @param aBounds a {@link com.luciad.shape.Bounds} object
   * @return center of the bounds, or {@code null} if the bounds is {@code null} or undefined.
   */
  public static com.luciad.shape.shape3D.ILcd3DEditablePoint getCenter3D(com.luciad.shape.ILcdBounds aBounds) {
    if (aBounds == null || !aBounds.isDefined()) {
      return null;
    }

    // Cloning the location keeps the bounds unchanged; the center is location plus half of each
    // size, for example location (0,0,0) with size 4x2x6 gives (2,1,3).
    com.luciad.shape.shape3D.ILcd3DEditablePoint centerPoint = aBounds.getLocation().cloneAs3DEditablePoint();
    centerPoint.translate3D(aBounds.getWidth() / 2, aBounds.getHeight() / 2, aBounds.getDepth() / 2);
    return centerPoint;
  }

  /**
   * Inflates the given bounds object with the given value. The inflating is done in the map-reference XY plane and does not
   * consider any elevation. A positive inflate value will make the bounds bigger, a negative value will make
   * the bounds smaller. The location's x and y values will be decremented with the inflate value. The size of the bounds will
   * becomes it's width {@code +2*inflate}, resp. its height {@code +2*inflate}.
   *
   * @param aBounds    the bounds to inflate
   * @param aInflation the inflation value.
   */
  public static void inflate(com.luciad.shape.shape2D.ILcd2DEditableBounds aBounds, double aInflation) {
    // Undefined bounds are left unchanged. Inflating by 1 turns location (5,5) with size 10x4 into
    // location (4,4) with size 12x6; a large negative value can make the sizes negative.
    if (AbstractBounds.isDefined(aBounds)) {
      aBounds.translate2D(-aInflation, -aInflation);
      aBounds.setWidth(aBounds.getWidth() + aInflation + aInflation);
      aBounds.setHeight(aBounds.getHeight() + aInflation + aInflation);
    }
  }

  /**
   * Orders by minimum corner first, then by size, so bounds that share a corner are ordered by
   * width, height and depth.
   */
  public static final Comparator<com.luciad.shape.ILcdBounds> BOUNDS_COMPARATOR = Comparator.comparing(com.luciad.shape.ILcdBounds::getMinX)
                                                                                        .thenComparing(com.luciad.shape.ILcdBounds::getMinY)
                                                                                        .thenComparing(com.luciad.shape.ILcdBounds::getMinZ)
                                                                                        .thenComparing(com.luciad.shape.ILcdBounds::getWidth)
                                                                                        .thenComparing(com.luciad.shape.ILcdBounds::getHeight)
                                                                                        .thenComparing(com.luciad.shape.ILcdBounds::getDepth);

  public static Collector<Object, ?, ILcdBounds> boundsCollector() {
    // The supplier creates a new reference each time it is asked, so every accumulation container
    // starts empty.
    Supplier<AtomicReference<ILcd3DEditableBounds>> initialValue = () -> new AtomicReference<>(null);
    BiConsumer<AtomicReference<ILcd3DEditableBounds>, Object> accumulator = (ref, o) -> {
      // Objects whose bounds are undefined do not contribute; if none are defined, the result is
      // null.
      ILcdBounds bounds = AbstractBounds.fromDomainObject(o);
      if (AbstractBounds.isDefined(bounds)) {
        // The first defined bounds seed the reference; the union that follows with a copy of the
        // same bounds leaves it unchanged.
        ref.compareAndSet(null, bounds.cloneAs3DEditableBounds());
        ref.get().setTo3DUnion(bounds.cloneAs3DEditableBounds());
      }
    };
    BinaryOperator<AtomicReference<ILcd3DEditableBounds>> combiner = (r1, r2) -> {
      // The combiner passes r2's current union as a domain object, so its bounds are merged into
      // r1.
      accumulator.accept(r1, r2.get());
      return r1;
    };
    return Collector.of(initialValue, accumulator, combiner, AtomicReference<ILcd3DEditableBounds>::get);
  }

  /**
   * Project the given box according to the given matrix.
   *
   * @return the transformed box, or {@code null} if the given box is {@code null}
   */
  public static BoundingBox3D transform(BoundingBox3D box, Matrix4d m) {
    // A null box gives null, while an undefined box has no corners and gives an empty
    // BoundingBox3D.
    if (box == null) {
      return null;
    }
    BoundingBox3D result = new BoundingBox3D();
    // All eight corners are transformed, so the result encloses the projected box, including
    // rotations and perspective.
    getCorners(box).forEach(p -> {
      m.transform(p);
      // Dividing by w maps homogeneous coordinates back to Cartesian ones; for example (2,4,6,2)
      // becomes (1,2,3).
      p.scale(1d / p.w);
      result.unionCoords(p.x, p.y, p.z);
    });
    return result;
  }

  /**
   * Returns a new list of Point4d with w set to 1, which transform then changes in place.
   */
  private static List<Point4d> getCorners(final ILcdBounds b) {
    if (!b.isDefined()) {
      return Collections.emptyList();
    } else {
        /* The bounding box to transform:
                         minX       maxX
              --------------------------------
              |                              |
        minY  |         *       *            |
              |                              |
              |                              |
        maxY  |                              |
              |         *       *            |
              |                              |
              ---------------------------------
        */

      return Arrays.asList(
          new Point4d(b.getMinX(), b.getMinY(), b.getMinZ(), 1),
          new Point4d(b.getMinX(), b.getMaxY(), b.getMinZ(), 1),
          new Point4d(b.getMaxX(), b.getMinY(), b.getMinZ(), 1),
          new Point4d(b.getMaxX(), b.getMaxY(), b.getMinZ(), 1),

          new Point4d(b.getMinX(), b.getMinY(), b.getMaxZ(), 1),
          new Point4d(b.getMinX(), b.getMaxY(), b.getMaxZ(), 1),
          new Point4d(b.getMaxX(), b.getMinY(), b.getMaxZ(), 1),
          new Point4d(b.getMaxX(), b.getMaxY(), b.getMaxZ(), 1)
      );
    }
  }
}
