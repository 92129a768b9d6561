package com.luciad.internal.util.streams;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.GeodesicBounds;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Additional utilities for {@link Collector collectors} that can be used in combination with
 * {@link java.util.stream.Stream streams}.
 */
public class StreamCollectors {

  /**
   * A collector to create a map, whose keys equal the keys of the given map entries, and whose values are sets
   * containing all values of the corresponding map entries.
   * <p>
   * For example, this {@code Stream<Map.Entry<Key,Set<Value>>>}:
   * <br/>{[k1 -> {v1,v2,v3}], [k2 -> {v4,v5}], [k1 -> {v1,v4}]}
   * <br/>will result in this {@code Map<Key,Set<Value>>}:
   * <br/>{k1 -> {v1,v2,v3,v4}, k2 -> {v4,v5}}
   *
   * @param <Key> the type of entry keys
   * @param <Value> the type of entry values
   *
   * @return a {@link Collector} which collects all the map entries of a stream into a map, combining all values
   * for the same key into a single set.
   */
  public static <Key, Value> Collector<Map.Entry<Key, Set<Value>>, ?, Map<Key, Set<Value>>> toMergedSetMap() {
    // The merge copies into a new HashSet instead of mutating either argument, so the input sets
    // are never modified. Null keys or values are rejected by Collectors.toMap.
    return Collectors.toMap(
            Map.Entry::getKey,
            Map.Entry::getValue,
            (a, b) -> {
              Set<Value> combined = new HashSet<>(a);
              combined.addAll(b);
              return combined;
            }
    );
  }

  /**
   * Collects the specified number of elements of the given stream, ordered according to the given comparator.
   *
   * @param aN maximum number of results collected
   * @param aComparator how the returned elements should be ordered
   * @param <T> type of elements
   * @return collector returning the specified fixed number of top elements in the stream
   */
  public static <T> Collector<T, ?, List<T>> topN( int aN, Comparator<? super T> aComparator ) {
    // Non-positive aN always yields an empty list; elements are ignored.
    if ( aN <= 0 ) {
      return Collector.of( Collections::emptyList,
                           ( aList, a ) -> {
                           },
                           ( aList1, aList2 ) -> aList1,
                           Collector.Characteristics.UNORDERED, Collector.Characteristics.CONCURRENT );
    }
    else if ( aN == 1 ) {
      // For one element, minBy avoids buffering; the "top" element is the smallest according to
      // aComparator.
      return Collectors.collectingAndThen(
              Collectors.minBy( aComparator ),
              optional -> optional.map( Collections::singletonList ).orElse( Collections.emptyList() ) );
    }
    else if ( aN >= Integer.MAX_VALUE / 2 ) {
      return Collectors.collectingAndThen(
              Collectors.toList(),
              list -> {
                list.sort( aComparator );
                // subList returns a view on the collected list, not a copy.
                return ( aN < list.size() ? list.subList( 0, aN ) : list );
              } );
    }
    else {
      // The combiner adds the elements of the second buffer to the first, so parallel streams are supported.
      return Collectors.collectingAndThen(
              Collector.of( () -> new TopNBuffer<T>( aN, aComparator ),
                            TopNBuffer::add,
                            ( aTopN1, aTopN2 ) -> {
                              aTopN2.toSortedList().forEach( aTopN1::add );
                              return aTopN1;
                            },
                            new Collector.Characteristics[0] ),
              TopNBuffer::toSortedList );
    }
  }

  /**
   * Creates a collector to compute the union of the
   * {@link Boundable#getBounds() bounds} of a stream elements.
   *
   * @return the newly created collector
   */
  public static <T extends ILcdBounded> Collector<T, ?, ILcdBounds> collectBounds() {
    return new ShapeBoundsCollector<>( BoundingBox3D::new );
  }

  /**
   * Creates a collector to compute the union of the
   * {@link Boundable#getBounds() bounds} of a stream elements.
   *
   * @return the newly created collector
   */
  public static <T extends ILcdBounded> Collector<T, ?, ILcdBounds> collectEnvelope() {
    return new ShapeBoundsCollector<>( GeodesicBounds::new );
  }
}
