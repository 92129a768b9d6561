package com.luciad.util.collections;

import com.luciad.util.ILcdCloneable;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * A set-like Collection backed by an <code>IdentityHashMap</code>.
 * Uses == instead of equals() when comparing elements
 * <p>Null values are supported.</p>
 * <p><strong>Note that this implementation is not synchronized.</strong>
 * If multiple threads access a set concurrently, and at least one of the
 * threads modifies the set, it <i>must</i> be synchronized externally.
 * This is typically accomplished by synchronizing on some object that
 * naturally encapsulates the set.
 * If no such object exists, the set should be "wrapped" using the
 * {@link java.util.Collections#synchronizedSet Collections.synchronizedSet}
 * method.  This is best done at creation time, to
 * prevent accidental unsynchronized access: <pre>
 * Set s = Collections.synchronizedSet(new TLcdIdentityHashSet(...));</pre>
 *
 * <p>See the Java Collection framework documentation for more information.</p>
 */
public class TLcdIdentityHashSet<T> extends AbstractSet<T> implements ILcdCloneable {

  /**
   * Each element maps to itself, so put returns the element itself when it was already present.
   */
  private IdentityHashMap<T,T> identityMap;
  // keeps track of potentially wasted capacity
  private int maxSize = 0;

  /**
   * Standard constructor to create a new <code>TLcdIdentityHashSet</code> instance.
   */
  public TLcdIdentityHashSet() {
    identityMap = new IdentityHashMap<T, T>();
  }

  /**
   * Standard constructor to create a new <code>TLcdIdentityHashSet</code> instance
   * with a given initial capacity.
   *
   * @param aInitialCapacity The initial capacity of the underlying
   *                         <code>IdentityHashMap</code> instance.
   */
  public TLcdIdentityHashSet(int aInitialCapacity) {
    identityMap = new IdentityHashMap<T, T>(aInitialCapacity);
  }

  /**
   * Standard constructor to create a new <code>TLcdIdentityHashSet</code> that
   * contains all elements of the given <code>Collection</code>.
   *
   * @param aCollection A collection containing the elements to add to this
   *                    collection.
   */
  public TLcdIdentityHashSet(Collection<T> aCollection) {
    // Presized for the collection's size. addAll then sets maxSize.
    identityMap = new IdentityHashMap<T, T>(aCollection.size());
    addAll(aCollection);
  }

  /**
   * Checks whether this collection contains a given element.
   *
   * @param o The element whose presence in this collection is to be
   *          ascertained.
   * @return <tt>true</tt> if this collection contains the specified element.
   */
  public boolean contains(Object o) {
    return identityMap.containsKey(o);
  }

  /**
   * Returns an iterator over the elements contained in this collection.
   *
   * @return an iterator over the elements contained in this collection.
   */
  public Iterator<T> iterator() {
    return identityMap.keySet().iterator();
  }

  /**
   * Returns an array containing all of the elements in this collection.
   *
   * @return An array containing all of the elements in this collection.
   */
  public Object[] toArray() {
    return identityMap.keySet().toArray();
  }

  /**
   * Returns an array containing all of the elements of the same type as the
   * elements in this collection.
   *
   * @param a The array into which the elements of this collection are to be
   *          stored if it is big enough; otherwise, a new array with the same
   *          runtime type is allocated for this purpose.
   * @return  an array containing the elements of this collection.
   */
  public <T> T[] toArray(T[] a) {
    // This T is the method's own type parameter, unrelated to the set's element type. If the
    // array's runtime type cannot hold the elements, ArrayStoreException follows.
    return identityMap.keySet().toArray(a);
  }

  /**
   * Adds a specified element to this collection if it is not already present
   * and updates the maximum size.
   *
   * @param e The object to be added.
   * @return  <tt>true</tt> if this collection did not already contain the given
   *          element.
   */
  public boolean add(T e) {
    T oldValue = identityMap.put(e, e);
    // maxSize records the largest size ever reached. clone uses it to decide how to size the copy.
    maxSize = Math.max(maxSize, size());
    // For a non-null element, the previous value is e itself when e was already present, so only a
    // new element gives true.
    return (oldValue != e);
  }

  /**
   * Checks whether this collection contains all of the elements in a given
   * collection.
   *
   * @param c the collection against which to check.
   * @return <tt>true</tt> if this collection contains all of the elements in the
   *         given collection.
   */
  public boolean containsAll(Collection<?> c) {
    return identityMap.keySet().containsAll(c);
  }

  /**
   * Adds all of the elements in a given collection to this collection and updates the maximum size.
   *
   * @param c the collection that contains the elements to add.
   * @return <tt>true</tt> if at least one element was added.
   */
  public boolean addAll(Collection<? extends T> c) {
    // An element already present by reference is simply overwritten.
    int oldSize = size();
    for(T t:c){
      identityMap.put(t,t);
    }
    maxSize = Math.max(maxSize, size());
    return size() != oldSize;
  }

  /**
   * Modifies this collection so that it contains only elements that are also
   * contained in a given collection and updates the maximum size.
   *
   * @param c the collection that contains the elements that should be retained.
   * @return <tt>true</tt> always.
   */
  public boolean retainAll(Collection<?> c) {
    // Elements are collected first and removed afterwards, because removing while iterating keySet
    // would throw ConcurrentModificationException.
    ArrayList<T> removeList = new ArrayList<T>();

    for(T t:identityMap.keySet()){
      // Membership in c uses c's own contains, usually equals, not reference identity.
      if (!c.contains(t)){
        removeList.add(t);
      }
    }
    removeAll(removeList);
    maxSize = Math.max(maxSize, size());
    return true;
  }

  /**
   * Removes all elements from this collection which are also present in the
   * given collection and updates the maximum size.
   *
   * @param c the elements that are to be removed.
   * @return <tt>true</tt>.
   */
  public boolean removeAll(Collection<?> c) {
    for(Object o: c){
      // Only the very same references are removed. Elements that are merely equal to one in c
      // stay.
      identityMap.remove(o);
    }
    // Removal can only lower size, so maxSize keeps its earlier peak.
    maxSize = Math.max(maxSize, size());
    return true;
  }

  /**
   * Returns the number of elements in this collection.
   *
   * @return The number of elements in this collection.
   */
  public int size() {
    return identityMap.keySet().size();
  }

  /**
   * Returns a boolean value indicating whether this collection is empty.
   *
   * @return <tt>true</tt> if this collection is empty.
   */
  public boolean isEmpty() {
    return identityMap.keySet().isEmpty();
  }

  /**
   * Removes the given element from this collection.
   *
   * @param o The object to remove from the collection.
   * @return <tt>true</tt> if the specified element was removed.
   */
  public boolean remove(Object o) {
    boolean removed = identityMap.remove(o) != null;
    maxSize = Math.max(maxSize, size());
    return removed;
  }

  /**
   * Removes all elements from this collection and updates the maximum size.
   */
  public void clear() {
    // clear keeps maxSize, so a clone taken after emptying a once-large set gets a freshly sized
    // table.
    identityMap.clear();
    maxSize = Math.max(maxSize, size());
  }

  /**
   * Checks whether a given object is equal to this collection.
   *
   * @param o The object to check.
   * @return True if the given object is equal to this collection.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (o instanceof TLcdIdentityHashSet) {
      TLcdIdentityHashSet<T> that = (TLcdIdentityHashSet<T>) o;
      // Between two identity sets, the maps compare entries by reference.
      return this.identityMap.equals(that.identityMap);
    } else {
      // Otherwise this set is compared with o through the key set's own Set equality.
      return identityMap.keySet().equals(o);
    }
  }

  /**
   * Returns the hash code of this collection.
   *
   * @return the hash code of this collection.
   */
  public int hashCode() {
    // IdentityHashMap key sets hash by System.identityHashCode, so this can differ from the hash
    // of an equals-based set with the same elements.
    return identityMap.keySet().hashCode();
  }

  public TLcdIdentityHashSet<T> clone() {
    TLcdIdentityHashSet<T> clone;
    try {
      clone = (TLcdIdentityHashSet<T>) super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
    // IdentityHashMap.clone keeps the current table length. When the set once held more than twice
    // its present size, e.g. maxSize 100 and size 40, the copy constructor sizes a new table from
    // the 40 elements instead.
    if (maxSize > this.size() * 2) {
      // Either way the clone gets its own map, so later changes don't reach the original; the
      // elements themselves are shared.
      clone.identityMap = new IdentityHashMap<T, T>(identityMap);
    }
    else {
      clone.identityMap = (IdentityHashMap<T, T>) identityMap.clone();
    }
    return clone;
  }
}
