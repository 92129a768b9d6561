package com.luciad.internal.util.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

import com.luciad.util.collection.IdentityHashSet;

/**
 * A set forming a delta with its original set.
 */
public class DeltaSet<E> extends AbstractSet<E> {

  /**
   * Constructor for DeltaSet.
   * @param base the base collection that serves as reference collection in comparing elements.
   */
  public DeltaSet(Collection<E> base) {
    this.base = base;
    added = new IdentityHashSet<E>();
    removed = new IdentityHashSet<E>();
  }

  private DeltaSet(Collection<E> base, IdentityHashSet<E> added, IdentityHashSet<E> removed) {
    this.base = base;
    this.added = added;
    this.removed = removed;
  }

  /**
   * The base is never modified. Changes live only in added and removed, which compare elements by
   * identity, not equals.
   */
  final Collection<E> base;
  final IdentityHashSet<E> added;
  final IdentityHashSet<E> removed;

  /**
   * Returns the base collection.
   * @return the base collection.
   */
  public Collection<E> getBase() {
    return base;
  }

  /**
   * Returns the Set containing the elements that were added.
   * @return the Set containing the elements that were added.
   */
  public IdentityHashSet<E> getAdded() {
    return added;
  }

  /**
   * Returns the Set containing the elements that were removed.
   * @return the Set containing the elements that were removed.
   */
  public IdentityHashSet<E> getRemoved() {
    return removed;
  }

  /**
   * An entry in removed hides the element even if it is in added or base.
   */
  public boolean contains(Object object) {
    return !removed.contains(object) && (added.contains(object) || base.contains(object));
  }

  /**
   * Re-adding a removed element only cancels the removal. Reports no change when the element was
   * already present.
   */
  public boolean add(E e) {
    if (removed.remove(e)) {
      return true;
    }
    return !base.contains(e) && added.add(e);
  }

  /**
   * Removing an added element only cancels the add. The cast is unchecked because o is stored,
   * never used as E.
   */
  public boolean remove(Object o) {
    if (added.remove(o)) {
      return true;
    }
    return base.contains(o) && removed.add((E) o); // unchecked downcasting in order to use IdentityHashSet
  }

  public boolean removeAll(Collection<?> c) {
    boolean modified = false;
    for (Object o : c) {
      modified |= remove(o);
    }

    return modified;
  }

  public Iterator<E> iterator() {
    return new DeltaSetIterator<E>(this);
  }

  public int size() {
    // Assumes added holds no base elements and removed holds only base elements. For example, base
    // 5, added 2, removed 1 gives 6.
    return base.size() + added.size() - removed.size();
  }

  /**
   * Copies added and removed but shares base with this set.
   */
  public DeltaSet<E> copy() {
    return new DeltaSet<E>(base, added.copySet(), removed.copySet());
  }

}
