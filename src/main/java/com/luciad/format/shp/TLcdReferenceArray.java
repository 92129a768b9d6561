package com.luciad.format.shp;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A collection that allows to access a collection of elements using integer indexes.
 * Elements are lazily fetched and have either weak or soft references.
 */
final class TLcdReferenceArray<T> {

  /*
   * The type of references referenced objects are stored in.
   */
  public enum Type {
    WEAK,
    SOFT;
  }

  /**
   * Enum that specifies how retained elements should be kept.
   */
  public enum Retain {
    /**Elements are never kept.*/
    NEVER,
    /**Elements are always kept.*/
    ALWAYS,
    /**Elements are only kept if they pass a test.*/
    IFPASSES;
  }

  // occasional purging of the array makes sense as we are using weak and soft references.
  private volatile long accessCount = 0L;
  private final Reference<T>[] references;
  private final Type type;
  private final IntFunction<T> creator;

  /**
   * Creates the array.
   *
   * @param aSize The size of the array.
   * @param aType The reference type to use.
   * @param aCreator A function that creates an object when an index wasn't stored before or if the reference was flushed.
   */
  public TLcdReferenceArray(int aSize, Type aType, IntFunction<T> aCreator) {
    // The array is created as a raw array, and every slot starts null until its first access.
    references = new Reference[aSize];
    type = aType;
    creator = aCreator;
  }

  /**
   * Gets an element of the array, potentially creating it.
   *
   * @param aIndex The index to access.
   *
   * @return The element
   */
  public T get(int aIndex) {
    return getOrCreate(aIndex, null, Retain.ALWAYS);
  }

  /**
   * Gets an element of the array, potentially creating it.
   *
   * @param aIndex The index to access.
   * @param aTest The test that returned elements have to pass. Failing elements are not returned.
   * @param aRetain How to keep the created element in this array.
   *
   * @return The element, or null when it does not pass the test.
   */
  public T getOrCreate(int aIndex, Predicate<T> aTest, Retain aRetain) {
    // After about 50,000 accesses, slots whose referents were collected are cleared. The count is
    // approximate.
    if (accessCount++ > 50_000) { //fairly randomly chosen.
      accessCount = 0;
      purge();
    }
    T value;
    Reference<T> ref = references[aIndex];
    value = ref == null ? null : ref.get();
    if (value == null) {
      //potentially creates the value multiple times (but makes sure the passed test is only called once).
      T theValue = creator.apply(aIndex);
      synchronized (references) {
        ref = references[aIndex];
        value = ref == null ? null : ref.get();
        if (value == null) {
          value = theValue;
          boolean passes = aTest == null || aTest.test(value);
          // With NEVER, the slot is left untouched. The test runs once on a new value, inside the
          // lock.
          if (aRetain == Retain.ALWAYS || (aRetain == Retain.IFPASSES && passes)) {
            references[aIndex] = type == Type.WEAK ? new WeakReference<>(value) : new SoftReference<>(value);
          }
          //only return the value when it passes
          return passes ? value : null;
        }
      }
    }
    //test on the fetched precedent value
    return (aTest == null || aTest.test(value)) ? value : null;
  }

  /**
   * Streams over the non-null values in this array.
   *
   * @param aTest A test that the streamed objects should pass.
   *
   * @return The stream.
   */
  public Stream<T> stream(Predicate<T> aTest) {
    // The stream reads the live array and never creates elements. Empty slots and collected
    // referents are skipped.
    return Arrays.stream(references)
                 .filter(Objects::nonNull)
                 .map(Reference::get)
                 .filter(Objects::nonNull)
                 .filter(e -> aTest == null || aTest.test(e));
  }

  //Removes elements from this array that have their references cleared.
  public void purge() {
    for (int i = 0; i < references.length; i++) {
      Reference<T> ref = references[i];
      // This cheap check avoids locking. It is repeated under the lock because another thread may
      // have stored a fresh reference in the meantime.
      if (ref != null && ref.get() == null) {
        //synchronized only when the purge might alter the value.
        synchronized (references) {
          //potentially non-altering when the value was put into the array again.
          ref = references[i];
          if (ref != null && ref.get() == null) {
            references[i] = null;
          }
        }
      }
    }
  }
}
