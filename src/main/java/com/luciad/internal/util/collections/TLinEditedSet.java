package com.luciad.internal.util.collections;

import com.luciad.util.collections.TLcdIdentityHashSet;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A set that keeps track of the differences between a base collection and the currently represented state.
 */
public class TLinEditedSet<E> extends AbstractSet<E> {

  /**
   * The base collection is only read here; all edits are recorded in added and removed, which
   * compare elements by identity, not by equals.
   */
  private final Collection<E> base;
  private final TLcdIdentityHashSet<E> added;
  private final TLcdIdentityHashSet<E> removed;

  public TLinEditedSet(Collection<E> aBase) {
    base = aBase;
    added = new TLcdIdentityHashSet<E>();
    removed = new TLcdIdentityHashSet<E>();
  }

  private TLinEditedSet(Collection<E> aBase, TLcdIdentityHashSet<E> aAdded, TLcdIdentityHashSet<E> aRemoved) {
    base = aBase;
    added = aAdded;
    removed = aRemoved;
  }

  public Collection<E> getBase() {
    return base;
  }

  /**
   * Returns all elements that were added in this set.
   * Changing the returned set will change this set accordingly.
   */
  public TLcdIdentityHashSet<E> getAdded() {
    return added;
  }

  /**
   * Returns all elements that were removed from this set without having been added to it before.
   * Changing the returned set will change this set accordingly.
   */
  public TLcdIdentityHashSet<E> getRemoved() {
    return removed;
  }

  @Override
  public boolean contains(Object o) {
    // A removed mark wins over both the added set and the base.
    return !removed.contains(o) && (added.contains(o) || base.contains(o));
  }

  @Override
  public boolean add(E e) {
    // Re-adding an element that was marked removed only clears the mark, so a base element is
    // never also put in added. Reports no change when the element was already present.
    if (removed.remove(e)) {
      return true;
    } else {
      return !base.contains(e) && added.add(e);
    }
  }

  @Override
  public boolean remove(Object o) {
    // Removing an element that was only added drops it from added. A base element is marked
    // removed; anything else is left alone.
    if (added.remove(o)) {
      return true;
    } else {
      return base.contains(o) && removed.add((E) o);
    }
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    boolean removedAny = false;
    for (Object o : c) {
      removedAny |= remove(o);
    }
    return removedAny;
  }

  @Override
  public Iterator<E> iterator() {
    return new Iterator<E>() {
      private final Iterator<E> baseIterator = base.iterator();
      private final Iterator<E> addedIterator = new ArrayList<>(added).iterator();

      private boolean fromAdded = false;
      private boolean lastFromAdded;
      private E nextElement;
      private E lastReturned;

      @Override
      public boolean hasNext() {
        // Skips elements marked removed; the loop runs until it finds one that is not removed or
        // both sources are exhausted.
        while (nextElement == null) {
          E next;
          if (baseIterator.hasNext()) {
            fromAdded = false;
            next = baseIterator.next();
          } else if (addedIterator.hasNext()) {
            fromAdded = true;
            next = addedIterator.next();
          } else {
            return false;
          }

          // Null elements cannot be returned, since null in nextElement means "not fetched yet".
          if (!removed.contains(next)) {
            nextElement = next;
          }
        }
        return true;
      }

      @Override
      public E next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        lastReturned = nextElement;
        lastFromAdded = fromAdded;
        nextElement = null;
        return lastReturned;
      }

      @Override
      public void remove() {
        // Removal from the added part drops it from added, while iteration continues over a copy;
        // base elements are only marked removed, leaving the base untouched.
        if (lastFromAdded) {
          added.remove(lastReturned);
        } else {
          removed.add(lastReturned);
        }
      }
    };
  }

  @Override
  public int size() {
    // Example: base 5, added 2, removed 1 gives 6. This is correct only while removed holds base
    // elements and added holds elements not in base.
    return base.size() + added.size() - removed.size();
  }

  /**
   * Creates a copy of this set.
   *
   * @return a new set with the same contents, sharing the base collection of this set.
   */
  public TLinEditedSet<E> copy() {
    // added and removed are cloned so edits to the copy do not reach this set; the base is shared.
    return new TLinEditedSet<E>(base, added.clone(), removed.clone());
  }
}
