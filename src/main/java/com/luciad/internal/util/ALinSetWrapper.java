/*
 * Forwards every Set operation to the wrapped set, so subclasses override just the methods they
 * want to change. Bulk methods such as addAll go straight to the delegate, so overriding add alone
 * does not affect elements added through addAll.
 */
package com.luciad.internal.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class ALinSetWrapper<T> implements Set<T> {
  private final Set<T> delegate;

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
    if (o == this) {
      return true;
    }
    // Any other object, including another wrapper around the same set, is compared by the
    // delegate's own equals.
    return delegate.equals(o);
  }

  @Override
  public String toString() {
    // The text is the subclass's simple name followed by the delegate's own string form.
    return "" + getClass().getSimpleName() + " " + delegate;
  }
}
