package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Support methods for using {@link ILinWeakReferable}, {@link ILinImpostorWeakReferable} and {@link ILinImpostorWeakReference},
 * but also for even when none of those interfaces are used.
 */
public class TLinWeakReferableSupport {

  private TLinWeakReferableSupport() {
  }

  /**
   * Creates a weak reference for an internal object (the one that is passed to this method as <code>aInternal</code>),
   * that can pretend to be an external object (<code>aExternal</code>).
   * @param aInternal The "internal object", to which the returned reference points.
   * @param aExternal The external object. The returned weak reference will pretend to point to this object
   *                  (so <code>equals</code> and <code>hashCode</code> on the returned object will match the external object,
   *                  but the weak reference will point to the internal object).
   * @param aReferenceQueue The reference queue to which the returned reference is added.
   * @return The created weak reference.
   */
  public static <E, I> ILinImpostorWeakReference<E, I> createWeakRefFor(I aInternal, E aExternal, ReferenceQueue<Object> aReferenceQueue) {
    // An internal object implementing ILinImpostorWeakReferable builds its own reference; anything
    // else gets an ExternalWeakReference.
    if (aInternal instanceof ILinImpostorWeakReferable) {
      return ((ILinImpostorWeakReferable<I>) aInternal).asWeakFakeRefFor(aExternal, aReferenceQueue);
    }
    return new ExternalWeakReference<>(aInternal, aExternal, aReferenceQueue);
  }

  /**
   * Returns whether the internal objects of two {@link ILinImpostorWeakReference} instances are equal.
   * @param aObject1 A reference.
   * @param aObject2 Another reference.
   * @return <code>true</code> if the internal objects are not <code>null</code> and equal, <code>false</code> otherwise.
   * @throws NullPointerException if one of the references is <code>null</code>
   */
  public static boolean areInternalEqual(ILinImpostorWeakReference<?, ?> aObject1, ILinImpostorWeakReference<?, ?> aObject2) {
    // False once either internal object has been collected, even if both have.
    Object internal1 = aObject1.getInternal();
    Object internal2 = aObject2.getInternal();
    return internal1 != null && areEqual(internal1, internal2);
  }

  /**
   * Returns whether two objects are equal.
   * Returns <code>true</code> when both arguments are <code>null</code>.
   * @param aO1 An object.
   * @param aO2 Another object.
   * @return <code>true</code> if the objects are both <code>null</code> or equal, <code>false</code> otherwise.
   */
  public static boolean areEqual(Object aO1, Object aO2) {
    // The identity check skips equals for the same object.
    return aO1 == null ? aO2 == null : aO1 == aO2 || aO1.equals(aO2);
  }

  /**
   * The external object is held strongly. If it strongly reaches the internal object, the internal
   * object is never collected while this reference is reachable.
   */
  private static class ExternalWeakReference<E, I> extends WeakReference<I> implements ILinImpostorWeakReference<E, I> {

    private final E external;

    public ExternalWeakReference(I aInternal, E aExternal, ReferenceQueue<Object> aReferenceQueue) {
      super(aInternal, aReferenceQueue);
      external = aExternal;
    }

    @Override
    public boolean equals(Object o) {
      // Equality and hash follow only the external object. Two references with equal externals are
      // equal even if their internal objects differ. A reference also equals its bare external
      // object, while the reverse depends on the external class.
      Object other = o instanceof ExternalWeakReference ? ((ExternalWeakReference) o).external : o;
      return this == other || external.equals(other);
    }

    @Override
    public int hashCode() {
      return external.hashCode();
    }

    @Override
    public E getExternal() {
      return external;
    }

    @Override
    public I getInternal() {
      // Null once the internal object has been collected.
      return get();
    }
  }
}
