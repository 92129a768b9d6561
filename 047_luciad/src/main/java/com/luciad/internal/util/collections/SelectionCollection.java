/*
 * Presents the selection of an ILcdLayer as a Java collection. Size, membership and iteration are
 * read straight from the layer, and the mutators select or deselect objects on it. The constructor
 * registers a SelectionChangeListener, so every selection change on the layer comes back through
 * notifyAdded and notifyRemoved. Those calls reach collection listeners through the
 * EventDispatcher. All six public mutators delegate to their Impl variant with mode 0. The bulk
 * variants select per element with mode 1, or 2 when given 2, and fire the collected changes
 * themselves only for mode 0.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collection.ChangeType;
import com.luciad.util.collection.CollectionChangeEvent;
import com.luciad.util.collection.CollectionListener;
import com.luciad.util.collection.ListenableCollection;
import com.luciad.view.ILcdLayer;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a layer's selection as a collection.
 */
public class SelectionCollection extends AbstractCollection<Object> implements ListenableCollection<Object> {
  /**
   * The backing layer; no elements are stored in this object.
   */
  private final ILcdLayer selection;

  /**
   * Events enqueued here with mode 0 are delivered to listeners immediately.
   */
  private final EventDispatcher<Object> dispatcher = new EventDispatcher<Object>();

  public SelectionCollection(ILcdLayer selection) {
    this.selection = selection;
    // Because of this registration, listeners see changes made directly on the layer as well as
    // those made through this collection.
    this.selection.addSelectionListener(new SelectionChangeListener(this));
  }

  @Override
  public boolean add(Object e) {
    return addImpl(e, 0);
  }

  @Override
  public boolean remove(Object e) {
    return removeImpl(e, 0);
  }

  @Override
  public boolean addAll(Collection<? extends Object> c) {
    return addAllImpl(c, 0);
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    return removeAllImpl(c, 0);
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    return retainAllImpl(c, 0);
  }

  @Override
  public void clear() {
    clearImpl(0);
  }

  @Override
  public int size() {
    return selection.getSelectionCount();
  }

  @Override
  public boolean contains(Object e) {
    return selection.isSelected(e);
  }

  @Override
  public Iterator<Object> iterator() {
    // Walks the layer's selectedObjects enumeration; remove on the returned iterator is refused.
    return new SelectionIterator(this, selection.selectedObjects());
  }

  @Override
  public boolean addImpl(Object e, int mode) {
    // An object that is already selected is left alone and false is returned, which is how add
    // reports no change.
    if (!selection.isSelected(e)) {
      selection.selectObject(e, true, mode);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean removeImpl(Object e, int mode) {
    // Deselects only an object that is currently selected; otherwise the layer is untouched and
    // false is returned.
    if (selection.isSelected(e)) {
      selection.selectObject(e, false, mode);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean addAllImpl(Collection<?> c, int mode) {
    boolean changed = false;
    for (Object e : c) {
      if (!selection.isSelected(e)) {
        // Every mode except 2, including 0, selects with mode 1. For example, addAll of three
        // unselected objects with mode 0 makes three selectObject calls with mode 1, followed by
        // one fire. changed becomes true once any element is newly selected.
        selection.selectObject(e, true, mode == 2 ? 2 : 1);
        changed = true;
      }
    }
    // in mode 0 the collected changes are fired once after the loop
    if (mode == 0) {
      selection.fireCollectedSelectionChanges();
    }
    return changed;
  }

  @Override
  public boolean removeAllImpl(Collection<?> c, int mode) {
    boolean changed = false;
    for (Object e : c) {
      if (selection.isSelected(e)) {
        selection.selectObject(e, false, mode == 2 ? 2 : 1);
        changed = true;
      }
    }
    // Same scheme as addAllImpl: deselect with mode 1 or 2 per element, then fire once only for
    // mode 0.
    if (mode == 0) {
      selection.fireCollectedSelectionChanges();
    }
    return changed;
  }

  @Override
  public boolean retainAllImpl(Collection<?> c, int mode) {
    // The objects to drop are gathered before any is removed, so the selection does not change
    // while its enumeration is being walked. Removal then follows removeAllImpl's rules for the
    // same mode.
    List<Object> toRemove = new ArrayList<Object>();
    for (Enumeration e = selection.selectedObjects(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      if (!c.contains(obj)) {
        toRemove.add(obj);
      }
    }
    return removeAllImpl(toRemove, mode);
  }

  @Override
  public void clearImpl(int mode) {
    // Unlike the bulk methods, the mode is passed to the layer unchanged.
    selection.clearSelection(mode);
  }

  @Override
  public void flush() {
    // Fires changes the layer has collected, such as those left by bulk calls made with mode 1.
    selection.fireCollectedSelectionChanges();
  }

  @Override
  public void addListener(CollectionListener<Object> listener) {
    dispatcher.addListener(listener);
  }

  @Override
  public void removeListener(CollectionListener<Object> listener) {
    dispatcher.removeListener(listener);
  }

  final void notifyAdded(Object obj, boolean batched) {
    // Mode 0 makes the dispatcher deliver this event, and any earlier queued ones, before
    // returning. The batched flag only travels inside the event.
    CollectionChangeEvent<Object> event = new CollectionChangeEvent<>(this, ChangeType.ELEMENT_ADDED, obj, batched);
    dispatcher.enqueue(event, 0);
  }

  final void notifyRemoved(Object obj, boolean batched) {
    CollectionChangeEvent<Object> event = new CollectionChangeEvent<>(this, ChangeType.ELEMENT_REMOVED, obj, batched);
    dispatcher.enqueue(event, 0);
  }
}
