/*
 * Wraps a collection so that each successful change made through it produces a
 * CollectionChangeEvent, which is queued in an EventDispatcher along with a priority. Reads go
 * straight to the wrapped collection, and mutating calls go through the *Impl methods. Bulk
 * operations mark every event except the last as part of a batch. flush asks the dispatcher to
 * dispatch the events it holds, and removals made through the returned iterator are reported as
 * well.
 */
package com.luciad.internal.util.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.luciad.util.collection.ChangeType;
import com.luciad.util.collection.CollectionChangeEvent;
import com.luciad.util.collection.ILcdCollection;
import com.luciad.util.collection.ILcdCollectionListener;

/**
 * Collection implementation that delegates the individual collection methods to a wrapped collection and informs registered listeners about changes.
 */
public class ObservableCollection<E> extends AbstractCollection<E> implements ILcdCollection<E> {

  /**
   * The backing collection to which all non-observable 
   * operations are delegated.
   */
  private final Collection<E> delegate;

  /**
   * Holds the listeners and the queued events for this collection; every notify method enqueues
   * here.
   */
  private final EventDispatcher<E> observers = new EventDispatcher<E>();

  /**
   * Constructor with the backing collection as a parameter.
   * @param delegate the backing collection.
   */
  public ObservableCollection(Collection<E> delegate) {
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

  public Iterator<E> iterator() {
    return new ObservableIterator<E>(this, delegate.iterator());
  }

  public Object[] toArray() {
    return delegate.toArray();
  }

  public <T> T[] toArray(T[] a) {
    return delegate.toArray(a);
  }

  /**
   * The plain Collection mutators use priority 0; callers that need another priority call the
   * *Impl variants directly.
   */
  public boolean add(E o) {
    return addImpl(o, 0);
  }

  public boolean addAll(Collection<? extends E> c) {
    return addAllImpl(c, 0);
  }

  public boolean removeAll(Collection<?> c) {
    return removeAllImpl(c, 0);
  }

  public void clear() {
    clearImpl(0);
  }

  public boolean addImpl(E e, int priority) {
    return addAndNotify(e, false, priority);
  }

  /**
   * An event is created only when the wrapped collection reports a change, so adding an element a
   * set already holds produces no event.
   */
  private boolean addAndNotify(E e, boolean inBatch, int priority) {
    boolean result = delegate.add(e);
    if (result) {
      notifyAdded(e, inBatch, priority);
    }
    return result;
  }

  private void notifyAdded(E e, boolean inBatch, int priority) {
    CollectionChangeEvent<E> event = new CollectionChangeEvent<E>(this, ChangeType.ELEMENT_ADDED, e, inBatch);
    observers.enqueue(event, priority);
  }

  public boolean removeImpl(Object e, int priority) {
    return removeAndNotify(e, false, priority);
  }

  /**
   * The cast cannot fail at runtime because of erasure; the removed object is reported as it was
   * passed in, not as the stored instance.
   */
  @SuppressWarnings({"unchecked"})
  private boolean removeAndNotify(Object e, boolean inBatch, int priority) {
    boolean removed = delegate.remove(e);
    if (removed) {
      notifyRemoved((E) e, inBatch, priority);
    }
    return removed;
  }

  /**
   * Package-private so that ObservableIterator can report removals it makes through the wrapped
   * iterator.
   */
  final void notifyRemoved(E e, boolean inBatch, int priority) {
    CollectionChangeEvent<E> event = new CollectionChangeEvent<E>(this, ChangeType.ELEMENT_REMOVED, e, inBatch);
    observers.enqueue(event, priority);
  }

  public boolean containsAll(Collection<?> c) {
    return delegate.containsAll(c);
  }

  /**
   * Each event is sent one step late, so that once the loop ends the last one can be flagged as
   * not in a batch. Adding [a, b, c] when b is already present yields a(batch), then c(not batch).
   */
  public boolean addAllImpl(Collection<? extends E> c, int priority) {
    E prior = null;
    for (E e : c) {
      if (delegate.add(e)) {
        if (prior != null) {
          notifyAdded(prior, true, priority);
        }
        prior = e;
      }
    }
    if (prior != null) {
      notifyAdded(prior, false, priority);
    }
    return prior != null;
  }

  /**
   * Uses the same delayed pattern as addAllImpl: removing [x, y] when both are present sends x
   * with the batch flag and y without it.
   */
  public boolean removeAllImpl(Collection<?> c, int priority) {
    Object prior = null;
    for (Object o : c) {
      if (delegate.remove(o)) {
        if (prior != null) {
          //noinspection unchecked
          notifyRemoved((E) prior, true, priority);
        }
        prior = o;
      }
    }
    if (prior != null) {
      //noinspection unchecked
      notifyRemoved((E) prior, false, priority);
    }

    return prior != null;
  }

  /**
   * Elements are gathered first and removed afterwards, so the wrapped collection is never changed
   * while it is being iterated.
   */
  public boolean retainAllImpl(Collection<?> c, int priority) {
    List<Object> toRemove = new ArrayList<Object>();
    for (Object e : delegate) {
      if (!c.contains(e)) {
        toRemove.add(e);
      }
    }
    return removeAllImpl(toRemove, priority);
  }

  public void clearImpl(int priority) {
    // Copying into a new list lets removal proceed without iterating the collection being emptied;
    // the resulting events carry the same batch flags as removeAllImpl.
    removeAllImpl(new ArrayList<E>(this), priority);
  }

  public void flush() {
    observers.dispatchPending();
  }

  public void addListener(ILcdCollectionListener<E> listener) {
    observers.addListener(listener);
  }

  public void removeListener(ILcdCollectionListener<E> listener) {
    observers.removeListener(listener);
  }

  /**
   * Equality and hash code follow the wrapped collection's own rules, so a wrapped set compares as
   * a set and a wrapped list as a list.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Collection)) return false;
    Collection l = (Collection) o;
    return delegate.equals(l);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  public String toString() {
    return "ILcdCollection{" + delegate + "}";
  }

}
