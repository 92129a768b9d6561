/*
 * Wraps an ArrayList so that changes made through its own mutators are reported to two listener
 * holders. Add, insert, set and the removals all go through insertInternal or removeAtInternal.
 * Each of these changes the backing list and then enqueues one ChangeEvent2, carrying the caller's
 * qualifier, on both the element dispatcher and the list notifier. Bulk operations emit one event
 * per element and mark every event except the final one as adjusting. Reads delegate straight to
 * the backing list, and clearListeners calls dispatchPending and flush on the two holders.
 */
package com.luciad.util.collection;

import com.luciad.internal.util.collections.EventDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Array-based implementation of the {@link ObservableList} interface.
 */
public class ObservableArrayList<T> implements ObservableList<T>, Cloneable, RandomAccess {
  private ArrayList<T> elements;
  private ChangeNotifier<T> listListeners;
  /**
   * Both holders receive the same event object for each change, and the element holder gets it
   * first.
   */
  private EventDispatcher<T> elementListeners;

  public ObservableArrayList() {
    this(10);
  }

  public ObservableArrayList(int aInitialCapacity) {
    elements = new ArrayList<T>(aInitialCapacity);
    listListeners = new ChangeNotifier<T>();
    elementListeners = new EventDispatcher<T>();
  }

  @Override
  public T set(int aIndex, T aElement, int aEventQualifier) {
    // Removes first, flagged adjusting, and then inserts into the freed slot as the final event,
    // so a replace arrives as a two-event batch: set(1, x) on [a,b,c] gives a removal of b at 1
    // and then an addition of x at 1.
    T old = removeAtInternal(aIndex, true, aEventQualifier);
    insertInternal(aIndex, aElement, false, aEventQualifier);
    return old;
  }

  @Override
  public boolean add(T aElement, int aEventQualifier) {
    return appendInternal(aElement, false, aEventQualifier);
  }

  @Override
  public void insert(int aIndex, T aElement, int aEventQualifier) {
    insertInternal(aIndex, aElement, false, aEventQualifier);
  }

  private boolean appendInternal(T aElement, boolean aAdjusting, int aEventQualifier) {
    insertInternal(elements.size(), aElement, aAdjusting, aEventQualifier);
    return true;
  }

  private void insertInternal(int aIndex, T aElement, boolean aAdjusting, int aEventQualifier) {
    elements.add(aIndex, aElement);
    // The backing list is already modified when the event is built. Additions pass -1 and then the
    // insertion index, while removals pass the removed index and then -1.
    ChangeEvent2 changeEvent = new ChangeEvent2<T>(this, ChangeType.ELEMENT_ADDED, aElement, -1, aIndex, aAdjusting);
    elementListeners.enqueue(changeEvent, aEventQualifier);
    listListeners.enqueue(changeEvent, aEventQualifier);
  }

  @Override
  public T removeAtImpl(int aIndex, int aEventQualifier) {
    return removeAtInternal(aIndex, false, aEventQualifier);
  }

  private T removeAtInternal(int aIndex, boolean aAdjusting, int aEventQualifier) {
    T element = elements.remove(aIndex);
    ChangeEvent2 changeEvent = new ChangeEvent2<T>(this, ChangeType.ELEMENT_REMOVED, element, aIndex, -1, aAdjusting);
    elementListeners.enqueue(changeEvent, aEventQualifier);
    listListeners.enqueue(changeEvent, aEventQualifier);
    return element;
  }

  @Override
  public boolean remove(Object aElement, int aEventQualifier) {
    return removeInternal(aElement, false, aEventQualifier);
  }

  private boolean removeInternal(Object aElement, boolean aAdjusting, int aEventQualifier) {
    // Only the first element equal to aElement is removed; when there is no match it returns false
    // and emits no event.
    int index = elements.indexOf(aElement);
    if (index != -1) {
      removeAtInternal(index, aAdjusting, aEventQualifier);
      return true;
    }

    return false;
  }

  @Override
  public void clearImpl(int aEventQualifier) {
    // Walks from the last index downward so that no elements shift. Every removal except the one
    // at index 0 is adjusting: three elements give removals at 2 and 1 flagged adjusting, then 0
    // as final. An empty list emits nothing.
    for (int i = elements.size(); i > 0;) {
      --i;
      removeAtInternal(i, i > 0, aEventQualifier);
    }
  }

  @Override
  public boolean addAll(Collection<? extends T> aCollection, int aEventQualifier) {
    boolean changed = false;
    Iterator<? extends T> iter = aCollection.iterator();
    while (iter.hasNext()) {
      T element = iter.next();
      // iter.hasNext() is false only for the last element, so that element alone ends the batch;
      // an empty collection returns false and emits no events.
      changed |= appendInternal(element, iter.hasNext(), aEventQualifier);
    }

    return changed;
  }

  @Override
  public boolean addAllImpl(int aIndex, Collection<? extends T> aColl, int aEventQualifier) {
    boolean changed = false;
    Iterator<? extends T> iter = aColl.iterator();
    while (iter.hasNext()) {
      T elm = iter.next();
      // aIndex advances after each insert so the elements keep their collection order: inserting
      // [x,y] at 1 into [a,b] gives [a,x,y,b].
      insertInternal(aIndex, elm, iter.hasNext(), aEventQualifier);
      ++aIndex;
      changed = true;
    }

    return changed;
  }

  @Override
  public boolean removeAll(Collection<?> aSelect, int aEventQualifier) {
    boolean changed = false;
    Iterator<? extends Object> iter = aSelect.iterator();
    while (iter.hasNext()) {
      Object elem = iter.next();
      // Each entry of aSelect removes at most one occurrence, and its adjusting flag depends on
      // its position in aSelect, not on whether a removal happened.
      changed |= removeInternal(elem, iter.hasNext(), aEventQualifier);
    }

    return changed;
  }

  @Override
  public boolean retainAll(Collection<?> aSelect, int aEventQualifier) {
    // Candidates are gathered first because removing from elements inside this for-each loop would
    // throw ConcurrentModificationException. Each non-retained occurrence is listed separately, so
    // retaining {b} in [a,b,a] lists a twice.
    List<Object> toRemove = new ArrayList<Object>();
    for (Object o : elements) {
      if (!aSelect.contains(o)) toRemove.add(o);
    }
    return removeAll(toRemove, aEventQualifier);
  }

  @Override
  public void clearListeners() {
    elementListeners.dispatchPending();
    listListeners.flush();
  }

  @Override
  public int size() {
    return elements.size();
  }

  @Override
  public boolean isEmpty() {
    return elements.isEmpty();
  }

  @Override
  public boolean contains(Object aElement) {
    return elements.contains(aElement);
  }

  @Override
  public int indexOf(Object aElement) {
    return elements.indexOf(aElement);
  }

  @Override
  public int lastIndexOf(Object aElement) {
    return elements.lastIndexOf(aElement);
  }

  @Override
  public Object[] toArray() {
    return elements.toArray();
  }

  @SuppressWarnings("SuspiciousToArrayCall")
  @Override
  public <U> U[] toArray(U[] aArray) {
    return elements.toArray(aArray);
  }

  @Override
  public T get(int aIndex) {
    return elements.get(aIndex);
  }

  @Override
  public Iterator<T> iterator() {
    // Iterators and sublists come straight from the backing list, so changes made through them
    // fire no events.
    return elements.iterator();
  }

  @Override
  public ListIterator<T> listIterator() {
    return elements.listIterator();
  }

  @Override
  public ListIterator<T> listIterator(int aIndex) {
    return elements.listIterator(aIndex);
  }

  @Override
  public List<T> subList(int aFromIndex, int aToIndex) {
    return elements.subList(aFromIndex, aToIndex);
  }

  @Override
  public boolean equals(Object aObject) {
    // Only the elements are compared, and only other ObservableArrayList instances can be equal;
    // hashCode matches this by hashing the elements alone.
    return aObject instanceof ObservableArrayList && elements.equals(((ObservableArrayList) aObject).elements);
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    return elements.containsAll(c);
  }

  @Override
  public String toString() {
    return elements.toString();
  }

  @Override
  public void addListener(ListListener<T> aListener) {
    listListeners.addListener(aListener);
  }

  @Override
  public void removeListener(ListListener<T> aListener) {
    listListeners.removeListener(aListener);
  }

  @Override
  public void addElementListener(CollectionListener<T> aListener) {
    elementListeners.addListener(aListener);
  }

  @Override
  public void removeElementListener(CollectionListener<T> aListener) {
    elementListeners.removeListener(aListener);
  }

  // Cloneable implementation

  /**
   * Creates a clone of this ObservableArrayList. Clones will have no active
   * listeners; the elements themselves are not cloned.
   */
  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    try {
      ObservableArrayList<T> clone = (ObservableArrayList<T>) super.clone();
      // super.clone copies the field references, so the list and both holders are replaced to keep
      // the clone separate from this one.
      clone.elements = (ArrayList<T>) elements.clone();
      clone.listListeners = new ChangeNotifier<T>();
      clone.elementListeners = new EventDispatcher<T>();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("CloneNotSupportedException occured", e);
    }
  }
}
