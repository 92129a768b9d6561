package com.luciad.internal.ogc.csw.util;

import java.util.Iterator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.BiFunction;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Stream helpers for pairing elements of two streams.
 */
public class StreamUtils {

  /**
   * <p>Creates a lazily combined stream whose elements are the result
   * of applying the given combining function to the elements of each of the
   * given streams.  The resulting stream ends when either of the input streams
   * ends, so the length of the resulting stream is the minimum length of the
   * input streams.
   *
   * <p>The resulting
   * {@code Stream} is ordered if both of the input streams are ordered, and
   * parallel if either of the input streams is parallel.
   *
   * @param aFirst    the first stream
   * @param aSecond   the second stream
   * @param aFunction a function which combines two elements, one from each
   *                  input stream, to produce an element of the resulting stream
   * @param <A>       the type of elements of the first stream
   * @param <B>       the type of elements of the second stream
   * @param <C>       the type of elements of the resulting stream
   * @return the merged stream
   */
  public static <A, B, C> Stream<C> zip(Stream<? extends A> aFirst,
                                        Stream<? extends B> aSecond,
                                        BiFunction<? super A, ? super B, ? extends C> aFunction) {
    // All three arguments are checked before either stream is consumed.
    Objects.requireNonNull(aFunction);
    Spliterator<? extends A> spliterator1 = Objects.requireNonNull(aFirst).spliterator();
    Spliterator<? extends B> spliterator2 = Objects.requireNonNull(aSecond).spliterator();

    // Zipping loses DISTINCT and SORTED characteristics
    int characteristics = spliterator1.characteristics() & spliterator2.characteristics() &
                          ~(Spliterator.DISTINCT | Spliterator.SORTED);

    // The bitwise AND keeps SIZED only if both inputs have it. For example, sizes 5 and 3 give 3,
    // and otherwise -1 marks the size unknown.
    long zipSize = ((characteristics & Spliterator.SIZED) != 0)
                   ? Math.min(spliterator1.getExactSizeIfKnown(), spliterator2.getExactSizeIfKnown())
                   : -1;

    // spliterator() is a terminal operation, so aFirst and aSecond cannot be reused after this
    // call.
    Iterator<A> itA = Spliterators.iterator(spliterator1);
    Iterator<B> itB = Spliterators.iterator(spliterator2);
    // Pairs are pulled lazily. The function runs once per pair and stops when either side runs
    // out.
    ZippingIterator iteratorA = new ZippingIterator(itA, itB, aFunction);
    Spliterator<C> split = Spliterators.spliterator(iteratorA, zipSize, characteristics);
    return (aFirst.isParallel() || aSecond.isParallel())
           ? StreamSupport.stream(split, true)
           : StreamSupport.stream(split, false);
  }
}
