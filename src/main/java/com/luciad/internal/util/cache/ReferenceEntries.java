package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;

/**
 * Utility class for the various KeyedReference implementations
 */
public class ReferenceEntries {

  private ReferenceEntries() {
    // Only static methods are public
  }

  /**
   * Creates a new KeyedReference for the given referent and key. The KeyedReference implementation
   * returned by this method depends on the referent. If it implements the KeyedReferenceFactory
   * interface, that interface will be used to create the desired KeyedReference. Otherwise a
   * KeyedWeakReference is used.
   *
   * @param referent the referent for the KeyedReference
   * @param key      the key for the KeyedReference
   * @param queue    the queue to which the KeyedReference is to be registered, or null if none
   * @return the created KeyedReference
   */
  public static <E, I> KeyedReference<E, I> create(I referent, E key, ReferenceQueue<Object> queue) {
    // Referents may create their own reference type; all others get a KeyedWeakReference holding
    // the key strongly.
    if (referent instanceof KeyedReferenceFactory) {
      return ((KeyedReferenceFactory<I>) referent).wrap(key, queue);
    } else {
      return new KeyedWeakReference<>(referent, key, queue);
    }
  }

  /**
   * Compares the referent of two KeyedReferences
   *
   * @param o1 the first KeyedReference
   * @param o2 the second KeyedReference
   * @return true if the referents of both KeyedReferences are not null and they match, false
   * otherwise
   */
  public static boolean sameReferent(KeyedReference o1, KeyedReference o2) {
    Object referent1 = o1.getReferent();
    Object referent2 = o2.getReferent();
    // Two references whose referents have both been collected never match, so collected entries
    // are never treated as the same.
    return referent1 != null && nullSafeEquals(referent1, referent2);
  }

  public static boolean nullSafeEquals(Object o1, Object o2) {
    // Identity is checked before equals to skip costly comparisons.
    return o1 == null ? o2 == null : o1 == o2 || o1.equals(o2);
  }


}
