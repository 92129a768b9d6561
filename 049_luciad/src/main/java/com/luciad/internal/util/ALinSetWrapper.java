/*
 * Wraps a Set and hands every Set method to it, so a subclass can override only the methods it
 * needs to change. Because the calls are passed straight on, the delegate's own methods, such as
 * addAll or removal through the iterator, never go through an override of add or remove in the
 * subclass.
 */
package com.luciad.internal.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set wrapper.
 * <p/>
 * Subclass can modify the behavior, without having to reimplement all delegate methods.
 */
public abstract class ALinSetWrapper<T> implements Set<T> {
  private final Set<T> delegate;

  /**
   * Creates a new set wrapper, that delegates its methods to the given one.
   *
   * @param aDelegate Set to delegate methods to.
   */
  public ALinSetWrapper(Set<T> aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public boolean contains(Object o) {
    return delegate.contains(o);
  }

  @Override
  public Iterator<T> iterator() {
    return delegate.iterator();
  }

  @Override
  public Object[] toArray() {
    return delegate.toArray();
  }

  @Override
  public <T> T[] toArray(T[] a) {
    // The type parameter T here belongs to the method and hides the class's T.
    return delegate.toArray(a);
  }

  @Override
  public boolean add(T e) {
    return delegate.add(e);
  }

  @Override
  public boolean remove(Object o) {
    return delegate.remove(o);
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    return delegate.containsAll(c);
  }

  @Override
  public boolean addAll(Collection<? extends T> c) {
    return delegate.addAll(c);
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    return delegate.retainAll(c);
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    return delegate.removeAll(c);
  }

  @Override
  public void clear() {
    delegate.clear();
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    // Same-instance check first; anything else compares by the delegate's elements.
    if (o == this) {
      return true;
    }
    return delegate.equals(o);
  }

  @Override
  public String toString() {
    // Prefixes the contents with the runtime subclass's simple name.
    return "" + this.getClass().getSimpleName() + " " + delegate;
  }
}
