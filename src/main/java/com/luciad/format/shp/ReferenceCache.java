/*
 * Holds one lazily built object per index behind a weak or soft reference, and rebuilds it through
 * the factory once it is missing or collected. fetch is the synchronized access path; stream reads
 * only live entries and never calls the factory.
 */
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
 * Cache of lazily created objects, held by soft or weak references.
 */
final class ReferenceCache<T> {

  /**
   * Number of accesses after which cleared references are purged.
   */
  private static final long AUTO_PURGE_WATERMARK = 50000L;

  /**
   * Counts fetch calls; once the count passes 50000 it resets and purgeCleared drops collected
   * references.
   */
  private volatile long accessCount=0;

  private final Reference<T>[] slots;
  private final ReferenceType referenceType;
  private final IntFunction<T> factory;

  public ReferenceCache(int size, ReferenceType referenceType, IntFunction<T> factory) {
    this.slots = new Reference[size];
    this.referenceType = referenceType;
    this.factory = factory;
  }

  public T get(int index) {
    return fetch(index, null, CachePolicy.ALWAYS);
  }

  /**
   * The predicate filters the returned object, giving null when it fails. The policy decides
   * whether a newly built object is stored: NEVER stores nothing, and IFPASSES stores only objects
   * that pass.
   */
  public synchronized T fetch(int index, Predicate<T> predicate, CachePolicy cachingPolicy) {
    if (accessCount++ > AUTO_PURGE_WATERMARK) {
      accessCount = 0;
      purgeCleared();
    }

    Reference<T> value = slots[index];
    T t = (value == null) ? null : value.get();
    if (t == null) {
      t = factory.apply(index);
      boolean r = ((predicate == null) || predicate.test(t));
      if ((cachingPolicy == CachePolicy.ALWAYS) || (cachingPolicy == CachePolicy.IFPASSES && r)) {
        slots[index] = (referenceType == ReferenceType.WEAK) ? new WeakReference<>(t) : new SoftReference<>(t);
      }
      return r ? t : null;

    } else {
      boolean r = ((predicate == null) || predicate.test(t));
      return r ? t : null;
    }
  }

  public Stream<T> stream(Predicate<T> predicate) {
    return Arrays.stream(slots)
        .filter(Objects::nonNull)
        .map(Reference::get)
        .filter(Objects::nonNull)
        .filter(x -> predicate == null || predicate.test(x));
  }

  /**
   * Nulls the slots whose referent was collected, rechecking each slot under a lock on the slots
   * array.
   */
  public void purgeCleared() {
    for (int i=0; i<slots.length; i++) {
      Reference<T> value = slots[i];
      if (value != null && value.get() == null) {
        synchronized (slots) {
          if (slots[i] != null && slots[i].get() == null) {
            slots[i] = null;
          }
        }
      }
    }
  }

}
