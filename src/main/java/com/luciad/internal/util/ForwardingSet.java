/*
 * Set wrapper that forwards every Set operation to the set passed at construction, so subclasses
 * override only what they change. Mutations and the iterator belong to the delegate, so any
 * removal through the iterator acts on the wrapped set. equals and hashCode come from the
 * delegate, so a wrapper can equal a plain set with the same elements; toString prefixes the
 * subclass's simple name.
 */
package com.luciad.internal.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class ForwardingSet<T> implements Set<T> {

  private final Set<T> delegate;

  public ForwardingSet(Set<T> delegate) {
    this.delegate = delegate;
  }

  public int size() {
    return delegate.size();
  }

  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  public boolean contains(Object o) {
    return delegate.contains(o);
  }

  public Iterator<T> iterator() {
    return delegate.iterator();
  }

  public Object[] toArray() {
    return delegate.toArray();
  }

  public <T> T[] toArray(T[] a) {
    return delegate.toArray(a);
  }

  public boolean add(T t) {
    return delegate.add(t);
  }

  public boolean remove(Object o) {
    return delegate.remove(o);
  }

  public boolean containsAll(Collection<?> c) {
    return delegate.containsAll(c);
  }

  public boolean addAll(Collection<? extends T> c) {
    return delegate.addAll(c);
  }

  public boolean retainAll(Collection<?> c) {
    return delegate.retainAll(c);
  }

  public boolean removeAll(Collection<?> c) {
    return delegate.removeAll(c);
  }

  public void clear() {
    delegate.clear();
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    return delegate.equals(obj);
  }

  public String toString() {
    return getClass().getSimpleName() + " " + delegate;
  }
}
