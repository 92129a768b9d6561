package com.luciad.internal.view.lightspeed.util.collections;

import com.luciad.internal.util.ALinSetWrapper;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Weak identity map based implementation of the <tt>Set&lt;T&gt;</tt> interface.
 * <p>
 * Note that this class does not support thread safety
 */
public class TLinWeakIdentityHashSet<T> extends ALinSetWrapper<T> implements Set<T> {

  public TLinWeakIdentityHashSet() {
    // newSetFromMap needs an empty map, so each set gets a fresh one; membership follows that
    // map's key semantics.
    super(Collections.<T>newSetFromMap(new TLcdWeakIdentityHashMap<T, Boolean>()));
  }

  @Override
  public Iterator<T> iterator() {
    // Delegates to the wrapped set.
    return super.iterator();
  }
}
