/*
 * Wraps a collection so that changes made through the wrapper can be observed. Each mutator
 * changes the wrapped collection first and fires an event only when it reports a change. Bulk
 * operations are built on single adds and removes, so each changed element gets its own event.
 * retainAll and clear both funnel into removeAll, so removal events come from one place. Changes
 * made directly on the wrapped collection are not reported.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Adapts a plain collection to an {@link ILcdCollection}: every change goes to the wrapped
 * collection, and each element that is actually added or removed is reported to the collection
 * listeners. A bulk change reports its elements as one adjusting sequence: every event but the
 * last is adjusting.
 *
 * @param <T> the element type.
 */
public class TLinCollectionAdapter<T> extends AbstractCollection<T> implements ILcdCollection<T> {

  private final Collection<T> delegate;
  /**
   * Event dispatch is delegated to this list; fire builds one event per element, with this adapter
   * as its source.
   */
  private final CollectionListenerList<T> listeners = new CollectionListenerList<T>();

  /**
   * @param aDelegate the collection that holds the elements; its equality rules (for example
   *                  identity) decide what counts as added or removed.
   */
  public TLinCollectionAdapter(Collection<T> aDelegate) {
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
  public boolean contains(Object aObject) {
    return delegate.contains(aObject);
  }

  @Override
  public Iterator<T> iterator() {
    // Each element returned is kept in current so that remove can report which one went.
    final Iterator<T> iterator = delegate.iterator();
    return new Iterator<T>() {
      private T current;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public T next() {
        current = iterator.next();
        return current;
      }

      @Override
      public void remove() {
        // The wrapped iterator removes before the event is built, so if it throws, no event is
        // sent.
        iterator.remove();
        fire(TLcdCollectionEvent.Type.ELEMENT_REMOVED, current, false);
      }
    };
  }

  @Override
  public boolean add(T aElement) {
    boolean added = delegate.add(aElement);
    if (added) {
      fire(TLcdCollectionEvent.Type.ELEMENT_ADDED, aElement, false);
    }
    return added;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean remove(Object aElement) {
    boolean removed = delegate.remove(aElement);
    if (removed) {
      // The event carries the argument, not the stored element; the two may be different objects
      // when the wrapped collection's equality is not identity.
      fire(TLcdCollectionEvent.Type.ELEMENT_REMOVED, (T) aElement, false);
    }
    return removed;
  }

  @Override
  public boolean addAll(Collection<? extends T> aCollection) {
    // The event of an added element is sent once the next one is known, so that only the last
    // one goes out as not adjusting.
    T pending = null;
    boolean any = false;
    // Iterating a copy lets the argument be this adapter or the wrapped collection itself without
    // a ConcurrentModificationException.
    for (T element : new ArrayList<T>(aCollection)) {
      if (delegate.add(element)) {
        // Trace with a, b, c into a set that already holds b: a is added and kept pending; b is
        // skipped; c fires a as adjusting and becomes pending; after the loop c fires as the
        // final, non-adjusting event.
        if (any) {
          fire(TLcdCollectionEvent.Type.ELEMENT_ADDED, pending, true);
        }
        pending = element;
        any = true;
      }
    }
    if (any) {
      fire(TLcdCollectionEvent.Type.ELEMENT_ADDED, pending, false);
    }
    // True when at least one element was added; an empty or fully duplicate argument fires
    // nothing.
    return any;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean removeAll(Collection<?> aCollection) {
    Object pending = null;
    boolean any = false;
    // Same pattern as addAll: the copy guards against removing from the collection being iterated,
    // and only the last removal is non-adjusting.
    for (Object element : new ArrayList<Object>(aCollection)) {
      if (delegate.remove(element)) {
        if (any) {
          fire(TLcdCollectionEvent.Type.ELEMENT_REMOVED, (T) pending, true);
        }
        pending = element;
        any = true;
      }
    }
    if (any) {
      fire(TLcdCollectionEvent.Type.ELEMENT_REMOVED, (T) pending, false);
    }
    return any;
  }

  @Override
  public boolean retainAll(Collection<?> aCollection) {
    // The elements to drop are collected first, so the wrapped collection is not changed while it
    // is iterated.
    List<T> toRemove = new ArrayList<T>();
    for (T element : delegate) {
      // Membership is decided by the argument's contains, while the removal in removeAll uses the
      // wrapped collection's equality.
      if (!aCollection.contains(element)) {
        toRemove.add(element);
      }
    }
    return removeAll(toRemove);
  }

  @Override
  public void clear() {
    // The snapshot makes removeAll walk a copy; an empty collection fires no event.
    removeAll(new ArrayList<T>(delegate));
  }

  @Override
  public void addCollectionListener(ILcdCollectionListener<T> aCollectionListener) {
    listeners.addCollectionListener(aCollectionListener);
  }

  @Override
  public void removeCollectionListener(ILcdCollectionListener<T> aCollectionListener) {
    listeners.removeCollectionListener(aCollectionListener);
  }

  private void fire(TLcdCollectionEvent.Type aType, T aElement, boolean aAdjusting) {
    listeners.fireEvent(new TLcdCollectionEvent<T>(this, aType, aElement, aAdjusting));
  }
}
