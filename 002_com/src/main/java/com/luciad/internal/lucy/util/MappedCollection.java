package com.luciad.internal.lucy.util;

import com.luciad.util.c.c;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * Wraps a {@link Collection} so that it provides mapped access to the objects in it.
 * In other words, someone accessing the MappedCollection gets an object that was mapped 
 * with the c. For example, a MappedCollection with an <code>int[]->String c</code> will
 * make the <code>int[]</code> Appear as a <code>String</code> when accessing the Collection API.
 * 
 *
 * @see c
 */
public class MappedCollection implements Collection {
  /**
   * toInner maps outer objects to stored form, and fromInner maps stored objects back to outer
   * form.
   */
  protected final c toInner;
  protected final c fromInner;
  protected final Collection delegate;

  public MappedCollection(c aToInner, c aFromInner, Collection aCollection) {
    toInner = aToInner;
    fromInner = aFromInner;
    delegate = aCollection;
  }

  public int size() {
    return delegate.size();
  }

  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  public void clear() {
    delegate.clear();
  }

  public boolean contains(Object aO) {
    return delegate.contains(toInner.morph(aO));
  }

  public Iterator iterator() {
    return new MappedIterator(delegate.iterator(), fromInner);
  }

  public Object[] toArray() {
    return toArray((Object[]) null);
  }

  /**
   * As with any collection, a passed array must have a component type that can hold the mapped
   * objects. Unlike Collection.toArray, a larger array gets no null after the last element.
   */
  public Object[] toArray(Object[] aArray) {
    Object[] array;
    if (aArray == null) {
      array = new Object[size()];
    } else if (aArray.length >= size()) {
      array = aArray;
    } else {
      array = (Object[]) Array.newInstance(aArray.getClass().getComponentType(), size());
    }

    Object[] unmappedArray = delegate.toArray();
    for (int i = 0; i < unmappedArray.length; i++) {
      Object item = unmappedArray[i];
      array[i] = fromInner.morph(item);
    }

    return array;
  }

  public boolean containsAll(Collection aCol) {
    return delegate.containsAll(wrapCollection(aCol));
  }

  public boolean retainAll(Collection aCol) {
    return delegate.retainAll(wrapCollection(aCol));
  }

  public boolean add(Object aO) {
    return delegate.add(toInner.morph(aO));
  }

  public boolean remove(Object aO) {
    return delegate.remove(toInner.morph(aO));
  }

  public boolean addAll(Collection aCol) {
    return delegate.addAll(wrapCollection(aCol));
  }

  /**
   * The converters are swapped so that delegate calls to equals or contains on wrapped elements
   * see them in inner form.
   */
  protected final MappedCollection wrapCollection(Collection aCol) {
    return new MappedCollection(fromInner, toInner, aCol);
  }

  public boolean removeAll(Collection aCol) {
    return delegate.removeAll(wrapCollection(aCol));
  }
}
