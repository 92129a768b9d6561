package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Internal class which provides methods that facilitate support for the
 * {@link ILinImpostorWeakReferable} interface.
 *
 */
public class TLinWeakReferableSupport {
  /**
   * Creates an impostor reference, which is a weak reference if needed, for the given internal object.
   *
   * @param aInternal The internal object to create a weak reference for.
   * @param aExternal The external object about which to give the weak reference information.
   * @param aReferenceQueue The reference queue, can be null.
   * @param <E> The external type.
   * @param <I> The internal type.
   * @return The impostor weak reference.
   */
  public static <E, I> ILinImpostorWeakReference<E, I> createWeakRefFor(I aInternal, E aExternal,
                                                                        ReferenceQueue<Object> aReferenceQueue) {
    // Objects that supply their own impostor reference decide its form. Any other object is held
    // weakly, with aExternal giving the reference its identity.
    if (aInternal instanceof ILinImpostorWeakReferable) {
      return ((ILinImpostorWeakReferable) aInternal).asWeakFakeRefFor(aExternal, aReferenceQueue);
    } else {
      return new ExternalWeakReference<E, I>(aInternal, aExternal, aReferenceQueue);
    }
  }

  /**
   * Checks if both given impostor weak references have an equal internal key.
   *
   * @param aObject1 The first impostor weak reference.
   * @param aObject2 The second impostor weak reference.
   * @return {@code true} if both given references have an equal internal key, {@code false} otherwise.
   */
  public static boolean areInternalEqual(ILinImpostorWeakReference aObject1, ILinImpostorWeakReference aObject2) {
    Object internal1 = aObject1.getInternal();
    Object internal2 = aObject2.getInternal();
    // A cleared internal object never matches, not even another cleared reference.
    return (internal1 != null && areEqual(internal1, internal2));
  }

  /**
   * Checks if the given objects are equal. Note that the objects are allowed to be {@code null}.
   * 
   * @param aO1 The object 1.
   * @param aO2 The object 2.
   * @return {@code true} if the objects are equal, {@code false} otherwise.
   */
  public static boolean areEqual(Object aO1, Object aO2) {
    // The identity check avoids calling equals on the same instance.
    return aO1 == null ? aO2 == null : (aO1 == aO2 || aO1.equals(aO2));
  }

  /**
   * Holds the internal object weakly and the external one strongly. Equality and hash come from
   * the external object, so the reference can act as a map key for it.
   */
  private static class ExternalWeakReference<E, I> extends WeakReference<I> implements ILinImpostorWeakReference<E, I> {
    private final E external;

    public ExternalWeakReference(I aInternal, E aExternal, ReferenceQueue<Object> aReferenceQueue) {
      // The reference is enqueued on aReferenceQueue once the internal object is collected; a null
      // queue means no notification.
      super(aInternal, aReferenceQueue);
      external = aExternal;
    }

    @Override
    public boolean equals(Object o) {
      Object other = o instanceof ExternalWeakReference ? ((ExternalWeakReference) o).external : o;
      return this == other || external.equals(other);
    }

    @Override
    public int hashCode() {
      // The hash stays stable after the internal object is cleared, so a map entry under this
      // reference can still be found and removed.
      return external.hashCode();
    }

    @Override
    public E getExternal() {
      return external;
    }

    @Override
    public I getInternal() {
      return get();
    }
  }
}
