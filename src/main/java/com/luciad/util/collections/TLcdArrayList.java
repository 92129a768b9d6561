/*
 * Wraps an ArrayList and reports each change made through its own add, remove, set, clear and bulk
 * methods to two listener groups, collection listeners first and list listeners second, using the
 * same TLcdListEvent. Every such change goes through addElement or removeElement, which alters the
 * backing list and then fires. Bulk operations become single-element steps, and every event except
 * the last is marked adjusting. Reads, iterators and sublists delegate straight to the backing
 * ArrayList and fire nothing.
 */
package com.luciad.util.collections;

import com.luciad.internal.util.collections.CollectionListenerList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Implements the ILcdList interface using an ArrayList for the internal storage of the data.
 * The methods <code>set</code>, <code>retainAll</code>, <code>removeAll</code>,
 * <code>clear</code>, <code>addAll</code>, <code>remove</code> and <code>add</code> are not synchronized.
 */
public class TLcdArrayList<T> implements ILcdList<T>, Cloneable, RandomAccess {

  private ArrayList<T> elements;

  private ListListenerSupport<T> listListeners;
  private CollectionListenerList<T> collectionListeners;

  public TLcdArrayList() {
    this(10);
  }

  public TLcdArrayList(int aInitialCapacity) {
    elements = new ArrayList<T>(aInitialCapacity);
    listListeners = new ListListenerSupport<T>();
    collectionListeners = new CollectionListenerList<T>();
  }

  /**
   * Done as a removal then an insertion at the same index, so listeners get an adjusting
   * ELEMENT_REMOVED followed by a non-adjusting ELEMENT_ADDED; a bad index throws in the removal
   * before any event fires.
   */
  public T set(int aIndex, T aElement) {
    T returnValue = removeElement(aIndex, true);
    addElement(aIndex, aElement, false);
    return returnValue;
  }

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  public boolean add(T aElement) {
    return add(aElement, false);
  }

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  public void add(int aIndex, T aElement) {
    addElement(aIndex, aElement, false);
  }

  /**
   * Appends at the current size and always reports true.
   */
  private boolean add(T aElement, boolean aIsAdjusting) {
    int index = elements.size();
    addElement(index, aElement, aIsAdjusting);
    return true;
  }

  private void addElement(int aIndex, T aElement, boolean aIsAdjusting) {
    elements.add(aIndex, aElement);
    // Built after the backing list changed, so listeners see the new state; an addition carries -1
    // first and the insert position second, while removeElement uses the reverse layout.
    TLcdListEvent<T> event = new TLcdListEvent<T>(this, TLcdCollectionEvent.Type.ELEMENT_ADDED, aElement, -1, aIndex, aIsAdjusting);
    collectionListeners.fireEvent(event);
    listListeners.fireListChanged(event);
  }

  public T remove(int aIndex) {
    return removeElement(aIndex, false);
  }

  /**
   * Removes the element at the specified position in this list.
   * Shifts any subsequent elements to the left (subtracts one from their indices).
   * Returns the element that was removed from the list.
   */
  private T removeElement(int aIndex, boolean aIsAdjusting) {
    // An out-of-range index throws here, before an event is built, so nothing fires.
    T element = elements.remove(aIndex);
    TLcdListEvent<T> event = new TLcdListEvent<T>(this, TLcdCollectionEvent.Type.ELEMENT_REMOVED, element, aIndex, -1, aIsAdjusting);
    collectionListeners.fireEvent(event);
    listListeners.fireListChanged(event);
    return element;
  }

  /**
   * This method behaves the same as the overridden method. Additionally it fires events.
   */
  public boolean remove(Object aObject) {
    return remove(aObject, false);
  }

  private boolean remove(Object aObject, boolean aAIsAdjusting) {
    // Matches by equals and removes only the first occurrence.
    int index = elements.indexOf(aObject);
    if (index != -1) {
      removeElement(index, aAIsAdjusting);
      return true;
    } else {
      return false;
    }
  }

  public void clear() {
    int counter = elements.size();
    // Removes from the end so no elements shift; every event but the one for index 0 is adjusting.
    // With 3 elements: index 2 and 1 adjusting, index 0 not. An empty list fires nothing.
    while (counter > 0) {
      counter--;
      removeElement(counter, counter > 0);
    }
  }

  public boolean addAll(Collection<? extends T> aCollection) {
    boolean result = false;
    for (Iterator<? extends T> it = aCollection.iterator(); it.hasNext(); ) {
      T element = it.next();
      // The add call sits left of || so it runs for every element; the last element's event is
      // non-adjusting because hasNext is then false.
      result = add(element, it.hasNext()) || result;
    }
    return result;
  }

  public boolean addAll(int aIndex, Collection<? extends T> aCollection) {
    boolean elementAdded = false;
    for (Iterator<? extends T> it = aCollection.iterator(); it.hasNext(); ) {
      T element = it.next();
      addElement(aIndex, element, it.hasNext());
      // Advancing the index keeps the collection's order: inserting [a,b] at 1 into [x,y] gives
      // [x,a,b,y].
      aIndex++;
      elementAdded = true;
    }
    return elementAdded;
  }

  public boolean removeAll(Collection<?> aCollection) {
    boolean result = false;
    // A dry run on a copy counts how many removals will succeed, each element of aCollection
    // removing at most one occurrence.
    ArrayList<T> remaining = new ArrayList<T>(elements);
    int toRemove = 0;
    for (Object element : aCollection) {
      if (remaining.remove(element)) {
        toRemove++;
      }
    }
    for (Iterator<?> it = aCollection.iterator(); it.hasNext(); ) {
      Object element = it.next();
      // Adjusting while more than one removal remains, so only the final one fires non-adjusting.
      // List [a,b,a], collection [a,c,a]: count 2, first a adjusting, c no match, second a with
      // count 1 not adjusting.
      if (remove(element, toRemove > 1)) {
        toRemove--;
        result = true;
      }
    }
    return result;
  }

  public boolean retainAll(Collection<?> aCollection) {
    // Duplicates are collected separately, so removeAll, which removes one occurrence per entry,
    // drops every unwanted copy.
    List<T> elementsToRemove = new ArrayList<T>();
    for (T element : elements) {
      if (!aCollection.contains(element)) {
        elementsToRemove.add(element);
      }
    }
    return removeAll(elementsToRemove);
  }

  public int size() {
    return elements.size();
  }

  public boolean isEmpty() {
    return elements.isEmpty();
  }

  public boolean contains(Object aObject) {
    return elements.contains(aObject);
  }

  public int indexOf(Object aObject) {
    return elements.indexOf(aObject);
  }

  public int lastIndexOf(Object aObject) {
    return elements.lastIndexOf(aObject);
  }

  public Object[] toArray() {
    return elements.toArray();
  }

  public <U> U[] toArray(U[] aArray) {
    return elements.toArray(aArray);
  }

  public T get(int aIndex) {
    return elements.get(aIndex);
  }

  public Iterator<T> iterator() {
    return elements.iterator();
  }

  public ListIterator<T> listIterator() {
    return elements.listIterator();
  }

  public ListIterator<T> listIterator(int aIndex) {
    return elements.listIterator(aIndex);
  }

  public List<T> subList(int aFromIndex, int aToIndex) {
    return elements.subList(aFromIndex, aToIndex);
  }

  public boolean equals(Object aObject) {
    // Equal only to another TLcdArrayList with equal elements in order; a plain List with the same
    // contents is not equal.
    return (aObject instanceof TLcdArrayList) && (elements.equals(((TLcdArrayList) aObject).elements));
  }

  public int hashCode() {
    return elements.hashCode();
  }

  public boolean containsAll(Collection<?> aCollection) {
    return elements.containsAll(aCollection);
  }

  public String toString() {
    return elements.toString();
  }

  public void addListListener(ILcdListListener<T> aListListener) {
    listListeners.addListListener(aListListener);
  }

  public void removeListListener(ILcdListListener<T> aListListener) {
    listListeners.removeListListener(aListListener);
  }

  public void addCollectionListener(ILcdCollectionListener<T> aCollectionListener) {
    collectionListeners.addCollectionListener(aCollectionListener);
  }

  public void removeCollectionListener(ILcdCollectionListener<T> aCollectionListener) {
    collectionListeners.removeCollectionListener(aCollectionListener);
  }

  public Object clone() {
    try {
      TLcdArrayList clone = (TLcdArrayList) super.clone();
      // The backing list is copied but the element objects are shared; fresh listener lists leave
      // the clone with no listeners.
      clone.elements = (ArrayList) elements.clone();
      clone.listListeners = new ListListenerSupport<T>();
      clone.collectionListeners = new CollectionListenerList<T>();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("CloneNotSupportedException occured", e);
    }
  }
}
