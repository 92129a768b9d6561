package com.luciad.internal.view.grouping;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Editor for the unfiltered paint groups. Once this editor is invalidated, all writes are ignored.
 * The changes are applied on {@link #commit()}.
 */
public class UnfilteredEditor {

  private final LayerChangeBatch pending;
  final FilteredPaintGroups owner;
  /**
   * Cleared by invalidate: writes are then ignored, returning null or false. Separate from the
   * flag below, which only makes commit and dispose throw.
   */
  private boolean valid;
  private volatile boolean invalidated;

  public UnfilteredEditor(FilteredPaintGroups aGroups, LayerChangeBatch aChange) {
    owner = aGroups;

    valid = true;
    pending = aChange;
  }

  /**
   * Get the key of the unfiltered paint group that contains the given object.
   *
   * @param aIdentifier The object to look up
   * @return The key of the unfiltered paint group, or null if there is none or this editor is invalid
   */
  public synchronized PaintGroupKey getKeyFor(Object aIdentifier) {
    if (!valid) {
      return null;
    }

    // Retrieve the key from the unfiltered group
    com.luciad.view.lightspeed.layer.paintgroup.PaintGroup entry = owner.unfilteredPaint.getPaintGroupOf(aIdentifier);
    return entry != null ? (PaintGroupKey) entry.getId() : null;
  }

  /**
   * Retrieve all original paint groups
   *
   * @return All original paint groups
   */
  public List<com.luciad.view.lightspeed.layer.paintgroup.PaintGroup> getObjects() {
    // Reads the live unfiltered store; works after invalidation as well.
    return owner.unfilteredPaint.getPaintGroups();
  }

  /**
   * Set the visibility of the given object.
   *
   * @param aSelected Whether the object is visible.
   */
  public synchronized void setSelected(Object aIdentifier, boolean aSelected) {
    if (!valid) {
      return;
    }
    // Queued in the batch; takes effect on commit.
    pending.setEntryVisible(aIdentifier, aSelected);
  }

  /**
   * Register a paint group key.
   *
   * @param aKey the key to register
   */
  public synchronized void addKey(PaintGroupKey aKey) {
    if (!valid) {
      return;
    }
    pending.ensureKey(aKey);
  }

  /**
   * Deregister a known paint key.
   *
   * @param aKey The key to remove
   */
  public synchronized void removeKey(PaintGroupKey aKey) {
    if (!valid) {
      return;
    }
    pending.markRemoved(aKey);
  }

  /**
   * Remove the given object.
   *
   * @param aIdentifier The object to remove
   */
  public synchronized boolean remove(Object aIdentifier) {
    if (!valid) {
      return false;
    }
    return pending.remove(aIdentifier);
  }

  /**
   * Remove the given object from the paint group with the given key.
   *
   * @param aIdentifier The object
   * @param aKey        The paint group key
   */
  public synchronized boolean addObject(Object aIdentifier, PaintGroupKey aKey) {
    if (!valid) {
      return false;
    }
    return pending.removeObject(aIdentifier, aKey);
  }

  /**
   * Put the given object in the paint group with the given key, using the key's paint state.
   *
   * @param aIdentifier The object
   * @param aKey        The paint group key
   */
  public synchronized void addObjectWithState(Object aIdentifier, PaintGroupKey aKey) {
    if (!valid) {
      return;
    }
    pending.moveObject(aIdentifier, aKey, aKey.getPaintState());
  }

  /**
   * Move the given object from one paint group to another, using the paint states of the keys.
   *
   * @param aIdentifier  The object
   * @param aOriginalKey The key of the paint group the object is in
   * @param aPaintKey    The key of the paint group to move the object to
   */
  public synchronized void addObjectWithStates(Object aIdentifier, PaintGroupKey aOriginalKey, PaintGroupKey aPaintKey) {
    if (!valid) {
      return;
    }
    pending.moveObjectIn(aIdentifier, aOriginalKey, aOriginalKey.getPaintState(), aPaintKey, aPaintKey.getPaintState());
  }

  /**
   * Move the given object from the old paint group to the new one, marking it as changed.
   *
   * @param aIdentifier The object
   * @param aOldKey     The old paint group key
   * @param aNewKey     The new paint group key
   */
  public synchronized void updateObjectStates(Object aIdentifier, PaintGroupKey aOldKey, PaintGroupKey aNewKey) {
    if (!valid) {
      return;
    }

    pending.moveAndMark(aIdentifier, aOldKey, aOldKey.getPaintState(), aNewKey, aNewKey.getPaintState());
  }

  /**
   * Reattach the given object to its paint group.
   *
   * @param aIdentifier The object
   */
  public synchronized void removeObject(Object aIdentifier) {
    if (!valid) {
      return;
    }

    pending.reattach(aIdentifier);
  }

  /**
   * Add the given object to the paint group with the given key if it is visible.
   *
   * @param aIdentifier The object
   * @param aNewGroup   The paint group key
   */
  public synchronized void replaceKey(Object aIdentifier, PaintGroupKey aNewGroup) {
    if (!valid) {
      return;
    }

    pending.addIfVisible(aIdentifier, aNewGroup);
  }

  /**
   * Replace an object by a new one while moving it from the old paint group to the new one.
   *
   * @param aIdentifier The old object
   * @param aNewObject  The new object
   * @param aOldKey     The old paint group key
   * @param aNewKey     The new paint group key
   */
  public synchronized void moveObject(Object aIdentifier, Object aNewObject, PaintGroupKey aOldKey, PaintGroupKey aNewKey) {
    if (!valid) {
      return;
    }

    pending.moveAndReplace(aIdentifier, aNewObject, aOldKey, aOldKey.getPaintState(), aNewKey, aNewKey.getPaintState());
  }

  /**
   * Replace an object by a new one.
   *
   * @param aIdentifier The old object
   * @param aNewObject  The new object
   */
  public synchronized void swapObjects(Object aIdentifier, Object aNewObject) {
    if (!valid) {
      return;
    }

    pending.bindObject(aIdentifier, aNewObject);
  }

  /**
   * Request a full refresh of all paint groups.
   */
  public synchronized void clearAll() {
    if (!valid) {
      return;
    }
    pending.enableFullRefresh();
  }

  /**
   * Mark this editor as invalid. Later writes are ignored.
   */
  final synchronized void invalidate() {
    // Does not affect commit; only markConcurrent does.
    valid = false;
  }

  /**
   * Check whether this editor still accepts writes.
   */
  public synchronized boolean isValid() {
    return valid;
  }

  /**
   * Apply the changes and release this editor.
   */
  public void commit() {
    // Throws only after markConcurrent. The finally still frees the owner's slot.
    try {
      if (invalidated) {
        throw new ConcurrentModificationException("Concurrent unfiltered editing");
      }

      pending.commit();
    } finally {
      owner.unfilteredEditor = null;
    }
  }

  /**
   * Mark this editor as concurrently used. A later commit or dispose fails.
   */
  public void markConcurrent() {
    invalidated = true;
  }

  /**
   * Discard all changes and release this editor.
   */
  public void dispose() {
    // The batch is never committed, so queued changes are dropped.
    if (invalidated) {
      throw new ConcurrentModificationException("Concurrent unfiltered editing");
    }

    owner.unfilteredEditor = null;
  }
}
