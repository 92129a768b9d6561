/*
 * Collects bounded shapes into one bounds that covers them all. Each container comes fresh from
 * the supplier and takes the union of each element's bounds, and the container itself is the
 * result.
 */
package com.luciad.internal.util.streams;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

class ShapeBoundsCollector<T extends ILcdBounded, E extends EditableBounds> implements Collector<T, E, ILcdBounds> {

  /**
   * UNORDERED is valid because a union does not depend on element order. IDENTITY_FINISH lets
   * streams skip the finisher and use the container directly as the ILcdBounds.
   */
  private static final Set<Characteristics> CHARACTERISTICS =
          Collections.unmodifiableSet( EnumSet.of( Characteristics.UNORDERED, Characteristics.IDENTITY_FINISH ) );

  private final Supplier<E> supplier;

  public ShapeBoundsCollector( Supplier<E> aSupplier ) {
    supplier = aSupplier;
  }

  @Override
  public Supplier<E> supplier() {
    return supplier;
  }

  @Override
  public BiConsumer<E, T> accumulator() {
    return ( aAccumulator, aNewElement ) -> aAccumulator.unionBounds( aNewElement.getBounds() );
  }

  @Override
  public BinaryOperator<E> combiner() {
    // Merges the second container into the first and returns the first, so merging parallel
    // partial results allocates no new bounds.
    return ( aBounds1, aBounds2 ) -> {
      aBounds1.unionBounds( aBounds2 );
      return aBounds1;
    };
  }

  @Override
  public Function<E, ILcdBounds> finisher() {
    return aBounds -> aBounds;
  }

  @Override
  public Set<Characteristics> characteristics() {
    return CHARACTERISTICS;
  }
}
