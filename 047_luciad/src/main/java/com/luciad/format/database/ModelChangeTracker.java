package com.luciad.format.database;

import com.luciad.internal.util.enumeration.EnumerationWrapper;
import com.luciad.util.enumeration.CloseableEnumeration;
import com.luciad.util.enumeration.ExcludingEnumeration;
import com.luciad.util.enumeration.PairEnumeration;
import com.luciad.util.logging.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tracks the net change per key since the last clear. A key appears in at most one of added,
 * updated and removed.
 */
class ModelChangeTracker {

  private static Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(ModelChangeTracker.class.getName());
  private static final boolean DEBUG = false;

  private com.luciad.util.enumeration.Transformer keyMorpher;

  private boolean cleared = false;
  private Hashtable added = new Hashtable();
  private Hashtable updated = new Hashtable();
  private Hashtable removed = new Hashtable();

  public ModelChangeTracker(com.luciad.util.enumeration.Transformer aKeyMorpher) {
    keyMorpher = aKeyMorpher;
  }

  /**
   * Checks whether the model has been changed since it was last refreshed.
   *
   * @return true if the model has been updated since it was last refreshed, false if not.
   */
  public boolean isDirty() {
    // A clear counts as dirty even when nothing else is recorded.
    return cleared || !added.isEmpty() || !updated.isEmpty() || !removed.isEmpty();
  }

  /**
   * Forgets all recorded changes.
   */
  public void clear() {
    cleared = false;
    added.clear();
    updated.clear();
    removed.clear();
  }

  /**
   * Reports an element added to the model.
   *
   * @param aObject the added object.
   */
  public void recordAdded(Object aObject) {
    Object key = morphKey(aObject);
    // Removed then added becomes an update. For example, remove key 7 then add key 7: removed is
    // empty and updated holds 7.
    if (removed.remove(key) != null) {
      updated.put(key, aObject);
    } else {
      added.put(key, aObject);
    }
  }

  /**
   * Reports an element updated to the model.
   *
   * @param aObject the updated object.
   */
  public void recordUpdated(Object aObject) {
    Object key = morphKey(aObject);
    // Updating an object added since the last clear leaves it in added only.
    if (!added.containsKey(key)) {
      updated.put(key, aObject);
    }
  }

  /**
   * Reports an element removed from the model.
   *
   * @param aObject the removed object.
   */
  public void recordRemoved(Object aObject) {
    Object key = morphKey(aObject);
    updated.remove(key);
    // Removing a pending add cancels it, and nothing is recorded as removed.
    if (added.remove(key) == null) {
      removed.put(key, aObject);
    }
  }

  /**
   * Reports the removal of all elements from the model.
   */
  public void removeAllElements() {
    // Earlier changes become irrelevant once everything is removed.
    cleared = true;
    added.clear();
    updated.clear();
    removed.clear();
  }

  /**
   * Applies the list of known changes to model objects.
   *
   * @param aElements the source set of objects.
   * @return the modified set of objects.
   */
  public CloseableEnumeration applyChanges(CloseableEnumeration aElements) {
    if (cleared) {
      // After a clear, the source elements are ignored and only elements added since then remain.
      return new EnumerationWrapper<>(added.elements());
    }

    CloseableEnumeration changed = aElements;

    if (removed.size() > 0) {
      // Removed elements are excluded, updated elements replace their stored versions, and added
      // elements come first.
      changed = new ExcludingEnumeration(changed, removed, keyMorpher);
    }

    if (updated.size() > 0) {
      changed = new PairEnumeration(updated.elements(),
                                                 new ExcludingEnumeration(changed, updated, keyMorpher));
    }

    if (added.size() > 0) {
      changed = new PairEnumeration(added.elements(),
                                                 changed);
    }

    return changed;
  }

  public boolean isCleared() {
    return cleared;
  }

  public Enumeration getAddedElements() {
    return added.elements();
  }

  public Enumeration getUpdatedElements() {
    return updated.elements();
  }

  public Enumeration getRemovedElements() {
    return removed.elements();
  }

  private Object morphKey(Object aObject) {
    // Without a morpher the object is its own key. Hashtable rejects null keys, so the key must
    // not be null.
    return keyMorpher != null ? keyMorpher.morph(aObject) : aObject;
  }

}
