package com.luciad.internal.fusion.core;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Interning for a class of objects.
 * Interning ensures objects that have the same value and belong to the same class, will be the same object.
 * Interning will reference objects using weak references, to ensure objects that are no longer used can be cleaned up by the garbage collector.
 * <p/>
 * Note that objects being interned need to have <em>immutable</em> state, that contributes to
 * the value of the hash code and to the result of an equality test.
 * <p/>
 * Interning only ensures objects that have the same value and belong to the same class, will be the same object, and are references equal.
 * However, the class instances themselves will not be interned, resulting in duplicate instances of references objects, as illustrated below:
 * <blockquote>
 * Say the class is TLinInterned&lt;BigInt&gt;. Let BigInt be a class that represent a big integer value and contains a reference to an array of integers.
 * Consider following code:
 * <pre>
 * TLinInterned&lt;BigInt&gt; interned = new TLinInterned&lt;BigInt&gt;();
 * BigInt bigInt1 = interned.get(BigInt.valueOf(1));
 * BigInt bigInt1Copy = interned.get(BigInt.valueOf(1));
 * BigInt bigInt2 = interned.get(BigInt.valueOf(2));
 * </pre>
 * TLinInterned will guarantee <code>bigInt1 == bigInt1Copy</code>.
 * However this class will not test the reference member of the BigInt, nor prevent creation of a new BigInt instance and hence a new array.
 * Thus we may have following:
 * <pre>
 * bigInt1.referencedArray != bigInt1Copy.referencedArray
 * bigInt1.referencedArray == bigInt2.referencedArray
 * </pre>
 * <p/>
 * Thus the class being interned itself needs to control the references to the objects it contains, if real object equality is desired without complex inter-dependencies.
 * <p/>
 * When interned objects are no longer used except on the interning class itself, they will automatically be removed from the interning class.
 * That means once the last strong reference to the interned object outside the interning class is lost, the object structure will be garbage collected.
 *
 * @param <T> The value class for which instances should be interned. This class needs to be immutable, and must have an optimized implementation of <code>hashCode</code> and <code>equals</code>.
 */
public class TLinInterned<T> {

  /**
   * The map holds keys weakly, and each value is a WeakReference to that same key rather than a
   * strong reference. A strong value would keep its own key reachable, so the entry could never be
   * collected.
   */
  private final Map<T, WeakReference<T>> instanceRefs = new WeakHashMap<T, WeakReference<T>>();

  /**
   * Return the interned instance for this new instance.
   *
   * @param aNewInstance The instance to intern.
   * @return The unique interned instance, which may be the same as the given instance.
   */
  public T get(T aNewInstance) {
    // All access goes through one lock because WeakHashMap is not thread-safe.
    synchronized (instanceRefs) {
      WeakReference<T> instanceRef = instanceRefs.get(aNewInstance);
      // The referent can already be cleared by the collector even while the entry is still
      // present. That case is treated the same as a missing entry.
      T instance = instanceRef != null ? instanceRef.get() : null;
      if (instance == null) {
        // If an equal key is already present, put keeps the old key object and replaces only the
        // value. The new value then refers weakly to the new instance, so the entry lasts only as
        // long as both objects are reachable.
        instanceRefs.put(aNewInstance, new WeakReference<T>(aNewInstance));
        instance = aNewInstance;
      }
      return instance;
    }
  }

}
