package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;

/**
 * This interface is implemented by objects that can make a weak reference to themselves that pretends
 * to be another (external) object.
 */
public interface ILinImpostorWeakReferable<I> {

  /**
   * Constructs a weak reference to this object that will pretend to be the specified object.
   * @param aExternal The external object to which this internal object is related.
   * @param aReferenceQueue The reference queue to which the weak reference will be added.
   * @return The weak reference. The generic type must be the same as that of the external object:
   *         the reference is "fake" in the sense that it is pretending to be a reference to the
   *         external object, while really it being a reference to the internal object.
   */
  <E> ILinImpostorWeakReference<E, I> asWeakFakeRefFor(E aExternal, ReferenceQueue<Object> aReferenceQueue);

}
