package com.luciad.internal.shape;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.stream.Collector;

public class TLinBoundsUtil {

  /**
   * Computes the ILcdPoint at the center of the given bounds.
   *
   * @param aBounds the bounds
   * @return the point at the center of the given bounds, or <code>null</code> if the bounds are undefined.
   */
  public static ILcd3DEditablePoint center( ILcdBounds aBounds ) {
    // Undefined bounds have no meaningful location, so they give null instead of a point.
    if ( aBounds == null || !aBounds.isDefined() ) {
      return null;
    } else {
      ILcd3DEditablePoint ret = aBounds.getLocation().cloneAs3DEditablePoint();
      // The location is the minimum corner. For example, a location of (10, 20, 0) with size 4 x 6
      // x 2 gives the center (12, 23, 1).
      ret.translate3D( aBounds.getWidth() / 2, aBounds.getHeight() / 2, aBounds.getDepth() / 2 );
      return ret;
    }
  }

  /**
   * Returns a <code>Collector</code> that accumulates the input domain objects into the union of all
   * their bounds.
   *
   * @return a <code>Collector</code> which collects the union of all the {@link ILcdBounds} of the
   * input domain objects to a new {@link ILcdBounds} instance
   */
  public static Collector<Object, ?, ILcdBounds> unionBounds() {
    // The supplier creates a new reference for every container, so containers share no state and
    // a collector obtained from one call can be used for repeated collection.
    BiConsumer<AtomicReference<ILcd3DEditableBounds>, Object> accumulator = ( ac, obj ) -> {
      ILcdBounds bounds = ALcdBounds.fromDomainObject( obj );
      if ( ALcdBounds.isDefined( bounds ) ) {
        // The first defined bounds seed the result. Joining that same bounds again afterwards
        // leaves it unchanged.
        ac.compareAndSet( null, bounds.cloneAs3DEditableBounds() );
        ac.get().setTo3DUnion( bounds.cloneAs3DEditableBounds() );
      }
    };
    BinaryOperator<AtomicReference<ILcd3DEditableBounds>> combiner = ( ac1, ac2 ) -> {
      // the second accumulation can just be delegated
      accumulator.accept( ac1, ac2.get() );
      return ac1;
    };

    return Collector.of(
        () -> new AtomicReference<ILcd3DEditableBounds>( null ),
        accumulator,
        combiner,
        ac -> ac.get()
    );
  }

}
