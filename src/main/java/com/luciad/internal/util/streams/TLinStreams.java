/*
 * Converts between the JDK stream API and callers that use Enumeration, Iterator or ILcdFunction.
 * Enumerations become iterators, then spliterators of unknown size. Streams are walked through
 * their iterator, and takeWhile wraps a spliterator in a filtering one. Every stream returned is
 * sequential.
 */
package com.luciad.internal.util.streams;

import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.CloseableEnumeration;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Bridges between streams and the enumerations and functions of the older model API.
 */
public final class TLinStreams {

  private TLinStreams() {
  }

  /**
   * Returns a sequential stream over the remaining elements of the given enumeration.
   */
  public static <T> Stream<T> stream(Enumeration<T> aEnumeration) {
    return stream(new EnumerationIterator<>(aEnumeration));
  }

  /**
   * Returns a sequential stream over the remaining elements of the given iterator.
   */
  public static <T> Stream<T> stream(Iterator<T> aIterator) {
    // The spliterator has unknown size and is only ORDERED; the iterator is advanced only as the
    // stream pulls elements.
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(aIterator, Spliterator.ORDERED), false);
  }

  /**
   * Returns an enumeration over the elements of the given stream. The stream is not closed.
   */
  public static <T> Enumeration<T> enumerate(Stream<T> aStream) {
    // iterator() is a terminal operation: the stream cannot be reused afterwards, and elements are
    // pulled one at a time as the enumeration is read.
    final Iterator<T> iterator = aStream.iterator();
    return new Enumeration<T>() {
      @Override
      public boolean hasMoreElements() {
        return iterator.hasNext();
      }

      @Override
      public T nextElement() {
        return iterator.next();
      }
    };
  }

  /**
   * Returns an enumeration over the elements of the given stream that closes the stream once it
   * is exhausted or closed itself.
   */
  public static CloseableEnumeration enumerateAutoClose(Stream<?> aStream) {
    return new StreamEnumeration(aStream);
  }

  /**
   * Applies the function on the elements of the stream, in order, until it returns false.
   *
   * @return the number of elements the function was applied on
   */
  public static int apply(Stream<?> aStream, ILcdFunction aFunction) {
    int count = 0;
    Iterator<?> iterator = aStream.iterator();
    while (iterator.hasNext()) {
      // count is raised before the call, so the element on which the function returns false is
      // counted: for a, b, c with false on b, the result is 2.
      count++;
      if (!aFunction.applyOn(iterator.next())) {
        break;
      }
    }
    return count;
  }

  /**
   * Returns a spliterator that passes the elements of the given one until the first that the
   * predicate rejects.
   */
  public static <T> Spliterator<T> takeWhile(Spliterator<T> aSpliterator, Predicate<? super T> aPredicate) {
    // Only characteristics that survive truncation are kept; SIZED and SUBSIZED are masked out
    // because the cut point is unknown, so the size passed on is only an upper estimate.
    int characteristics = aSpliterator.characteristics() & (Spliterator.ORDERED | Spliterator.DISTINCT | Spliterator.SORTED | Spliterator.NONNULL | Spliterator.IMMUTABLE);
    return new FilteringSpliterator<>(aSpliterator.estimateSize(), characteristics, aSpliterator, aPredicate);
  }

  /**
   * Returns a stream of the elements of the given stream until the first that the predicate
   * rejects. Closing the returned stream closes the given one.
   */
  public static <T> Stream<T> takeWhile(Stream<T> aStream, Predicate<? super T> aPredicate) {
    // spliterator() consumes aStream, and onClose chains its close so its resources are released
    // when the returned stream is closed.
    return StreamSupport.stream(takeWhile(aStream.spliterator(), aPredicate), false).onClose(aStream::close);
  }

  /**
   * Returns a collector that keeps the given amount of least elements, in order.
   */
  public static <T> Collector<T, ?, List<T>> least(int aAmount, Comparator<? super T> aComparator) {
    return TLinCollectors.least(aAmount, aComparator);
  }
}
