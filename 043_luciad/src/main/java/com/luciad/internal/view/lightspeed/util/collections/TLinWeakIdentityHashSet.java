package com.luciad.internal.view.lightspeed.util.collections;

import com.luciad.internal.util.ALinSetWrapper;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Wrapper class around a weak identity hashset.
 */
public class TLinWeakIdentityHashSet<T> extends ALinSetWrapper<T> implements Set<T> {

  public TLinWeakIdentityHashSet() {
    // Set membership uses reference identity, not equals(); elements held only here can be garbage
    // collected and silently disappear from the set.
    super(Collections.newSetFromMap(new TLcdWeakIdentityHashMap()));
  }

  /**
   * {@inheritDoc}
   *
   * Weak collections may change at any time, we advise to use {@link #stream()} instead.
   */
  @Override
  public Iterator<T> iterator() {
    return super.iterator();
  }
}
