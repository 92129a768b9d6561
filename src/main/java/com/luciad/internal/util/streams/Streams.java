package com.luciad.internal.util.streams;

import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.KeyValuePair;
import com.luciad.util.enumeration.CloseableEnumeration;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Static utility methods pertaining to {@link Stream stream} instances.
 */
public class Streams {
  /**
   * Static utility holder; never instantiated.
   */
  private Streams() {
  }

  /**
   * Returns a stream consisting of the elements of an {@link Iterator}.
   *
   * @param aIterator the iterator
   * @param <T> the type of data
   * @return a stream consisting of the elements of an iterator
   */
  public static <T> Stream<T> streamOf( Iterator<T> aIterator ) {
    // The Iterable wraps a single iterator, so the resulting stream can be consumed only once.
    Iterable<T> iterable = ( () -> aIterator );
    return StreamSupport.stream( iterable.spliterator(), false );
  }

  /**
   * Returns a sequential {@code Stream} of an
   * {@link java.util.Enumeration Enumeration}.
   *
   * @param aEnumeration the enumeration
   * @param <T> the type of data
   * @return a sequential {@code Stream} of the input {@code Enumeration}
   */
  public static <T> Stream<T> streamEnumeration( Enumeration<T> aEnumeration ) {
    // The flags promise non-null and immutable elements; the enumeration must really
    // satisfy these, since stream operations may rely on them.
    return StreamSupport.stream(
            Spliterators.spliteratorUnknownSize(
                    new EnumerationIterator<>( aEnumeration ),
                    Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.IMMUTABLE ), false );
  }

  /**
   * Returns an Enumeration of all the elements in this stream.
   *
   * @param aStream the stream
   * @param <T> the type of data
   * @return an enumeration backed by this stream
   */
  public static <T> Enumeration<T> toEnumeration( Stream<T> aStream ) {
    // The stream is not closed by this enumeration; use toCloseableEnumeration when the stream
    // holds resources.
    return CollectionUtils.iteratorToEnumeration( aStream.iterator() );
  }

  /**
   * Returns a CloseableEnumeration of all the elements in this stream.
   *
   * @param aStream the stream
   * @return a CloseableEnumeration backed by this stream
   */
  public static CloseableEnumeration toCloseableEnumeration( Stream aStream ) {
    // The stream is closed automatically once the enumeration reports no more elements, or on an
    // explicit close.
    return new StreamEnumeration( aStream );
  }

  /**
   * Converts an optional to a stream with one element, or an empty stream for missing values.
   *
   * @param aOptional an optional
   * @param <T> the type
   * @return either a stream of one element (optional filled), or an empty stream (optional empty)
   */
  public static final <T> Stream<T> streamOptional( Optional<T> aOptional ) {
    return aOptional
            .map( Stream::of )
            .orElse( Stream.empty() );
  }

  /**
   * Returns a Spliterator consisting of elements of the source spliterator
   * that match the given predicate. The returned spliterator stops
   * at the first element that does not match the predicate. This prevents
   * filtering from advancing through unbounded spliterators.
   *
   * @param aSource the source spliterator
   * @param aFilter the filter
   * @param <T> the type of elements returned by this spliterator
   */
  public static <T> Spliterator<T> filteringSpliterator( Spliterator<T> aSource, Predicate<? super T> aFilter ) {
    // The source size estimate is kept although filtering may stop early, so it is only an upper
    // bound.
    return new FilteringSpliterator<>( aSource.estimateSize(), 0, aSource, aFilter );
  }

  /**
   * Returns a sequential {@code Stream} consisting of elements of the source
   * stream that match the given predicate. In contrast to Stream::filter,
   * the stream returned by this method stops at the first element that
   * does not match the predicate. This prevents filtering from advancing
   * through unbounded streams.
   *
   * @param aStream the source stream
   * @param aFilter the filter
   * @param <T> the stream's element type
   */
  public static <T> Stream<T> filterStream( Stream<T> aStream, Predicate<? super T> aFilter ) {
    // Unlike filter, this stops at the first rejected element, like takeWhile; for example
    // [1,2,5,3] with x<4 yields [1,2].
    return StreamSupport.stream( filteringSpliterator( aStream.spliterator(), aFilter ), false );
  }

  /**
   * Returns a function appropriate for use in {@link Stream#flatMap(Function)}
   * that is inclined to either return a stream containing the input argument
   * if it is an instance of the supplied {@code type}, or an empty stream if
   * it is not.
   *
   * @param aType the type
   * @param <T> the input type
   * @param <R> the output type
   */
  @SuppressWarnings("unchecked")
  public static <T, R> Function<T, Stream<? extends R>> filterInstances( Class<R> aType ) {
    // Null elements throw NullPointerException on getClass; matching is done against runtime
    // subclasses.
    return t -> ( aType.isAssignableFrom( t.getClass() ) ) ? Stream.of( (R) t ) : Stream.empty();
  }

  /**
   * Adapts the given {@link BiConsumer bi-consumer} such that it can be used to process key-value pairs
   * via the {@link Stream#forEach(Consumer) forEach} and {@link Stream#forEachOrdered(Consumer) forEachOrdered} methods.
   * <p>
   * The method will call the consumer with a stream element/map entries key and value as arguments.
   *
   * @param <K> the key type
   * @param <V> the value type
   * @param aBiConsumer the consumer that will be adapted to the stream contract
   * @return a newly created {@link Consumer consumer}
   */
  public static <K, V> Consumer<KeyValuePair<K, V>> toEntryConsumer( BiConsumer<K, V> aBiConsumer ) {
    return entry -> aBiConsumer.accept( entry.getKey(), entry.getValue() );
  }

  /**
   * Adapts the given {@link BiFunction bi-function} such that it can be used to process key-value pairs
   * via the {@link Stream#map(Function) map} method.
   * <p>
   * The method will call the function with a stream element/map entries key and value as arguments.
   *
   * @param <K> the key type
   * @param <V> the value type
   * @param aBiFunction the function that will be adapted to the stream contract
   * @return a newly created {@link Function function}
   */
  public static <K, V, R> Function<KeyValuePair<K, V>, R> toEntryFunction( BiFunction<K, V, R> aBiFunction ) {
    return entry -> aBiFunction.apply( entry.getKey(), entry.getValue() );
  }

  /**
   * Adapts the given {@link BiPredicate bi-predicate} such that it can be used to test key-value pairs
   * via the {@link Stream#filter(Predicate) filter} method.
   * <p>
   * The method will call the function with a stream element/map entries key and value as arguments.
   *
   * @param <K> the key type
   * @param <V> the value type
   * @param aBiPredicate the predicate that will be adapted to the stream contract
   * @return a newly created {@link Predicate predicate}
   */
  public static <K, V> Predicate<KeyValuePair<K, V>> toEntryPredicate( BiPredicate<K, V> aBiPredicate ) {
    // The entry key and value are passed as the two predicate arguments.
    return entry -> aBiPredicate.test( entry.getKey(), entry.getValue() );
  }

  /**
   * Counts how many elements of the given {@link Stream} have been processed before the given
   * {@link Applicable rule} decides to <code>stop</code>.
   * <p>
   * Similar to {@link #countWhile(java.util.stream.Stream, com.luciad.util.AcceptFilter, Applicable)}, but
   * does not filter out any elements (all elements are counted).
   *
   * @param aStream a stream
   * @param aApplicable a rule, indicating whether to proceed
   * @return the number of elements processed before the rule decides to <code>stop</code>
   */
  public static int countWhile( Stream<?> aStream, ILcdFunction aApplicable ) {
    return countWhile( aStream, null, aApplicable );
  }

  /**
   * Counts how many elements of the given {@link Stream} have been processed before the given
   * {@link Applicable rule} decides to <code>stop</code>.
   * <p>
   * Only elements accepted by the given <code>aFilter</code> are processed, and only those are counted.
   * If <code>aFilter</code> is <code>null</code>, all elements are counted.
   *
   * @param <T> the element type
   * @param aStream a stream
   * @param aFilter an optional filter, only elements accepted by this filter are processed; can be <code>null</code>
   * @param aApplicable a rule, indicating whether to proceed
   * @return the number of elements processed before the rule decides to <code>stop</code>
   */
  public static <T> int countWhile( Stream<T> aStream, ILcdFilter<T> aFilter, ILcdFunction aApplicable ) {
    // A filter rejects elements before counting, so they neither count nor reach aApplicable.
    Stream<T> s = ( aFilter != null ? aStream.filter( aFilter ) : aStream );
    Iterator<T> it = s.iterator();
    int count = 0;
    boolean done = false;
    // The element that makes aApplicable return false is still counted; for example, stopping on
    // the third element returns 3.
    while ( it.hasNext() && !done ) {
      T t = it.next();
      count++;
      done = !aApplicable.applyOn( t );
    }
    return count;
  }
}
