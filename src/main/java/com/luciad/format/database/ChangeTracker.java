package com.luciad.format.database;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdSubEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The ChangeTracker manages changes made to a TLcdDatabaseModel.
 * Each ChangeTracker instance manages its changes automatically
 * on the level of a primary key. It tracks three types of changes:
 * additions, modifications and deletions. Furthermore, it provides
 * access to the merged view of the model (where the changes are
 * resolved).
 * It also stores references to the added/changed/removed objects.
 * A lotsa memory if a lotsa changes are done before a commit!
 */
class ChangeTracker {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ChangeTracker.class.getName());

  private static final boolean DEBUG = false;

  private ILcdMorphingFunction keyProvider;
  private boolean allRemoved = false;

  /**
   * The three tables are keyed by primary key and a key sits in at most one of them; adding,
   * changing and removing move keys between them.
   */
  private Hashtable addedElements = new Hashtable();
  private Hashtable changedElements = new Hashtable();
  private Hashtable removedElements = new Hashtable();

  /**
   * Creates a new ChangeTracker instance with a specific
   * keyProvider (i.e. objects are mapped to their primary
   * key before being stored). With a null keyProvider,
   * objects are stored as keys as-is.
   */
  public ChangeTracker(ILcdMorphingFunction aKeyProvider) {
    keyProvider = aKeyProvider;
  }

  /**
   * Returns true if the current state if the model is "dirty,"
   * i.e. there are changes that have not yet been committed.
   */
  public boolean isDirty() {
    // allRemoved counts as dirty even when no elements are tracked.
    return allRemoved || !addedElements.isEmpty() || !changedElements.isEmpty() || !removedElements.isEmpty();
  }

  /**
   * Clears the changes.
   */
  public void clear() {
    allRemoved = false;
    addedElements.clear();
    changedElements.clear();
    removedElements.clear();
  }

  /**
   * Adds a new element to the tracker.
   */
  public void addElement(Object aElement) {
    Object key = getKey(aElement);
    // Re-adding a removed key is stored as a change, because the row still exists in the database.
    if (removedElements.remove(key) != null) {
      changedElements.put(key, aElement);
    } else {
      addedElements.put(key, aElement);
    }
  }

  /**
   * Modifies an element in the tracker.
   */
  public void changeElement(Object aElement) {
    Object key = getKey(aElement);
    // A change to an element that is still uncommitted keeps it as an addition; the stored object
    // reference is not replaced.
    if (!addedElements.containsKey(key)) {
      changedElements.put(key, aElement);
    }
  }

  /**
   * Removes an element from the tracker.
   */
  public void removeElement(Object aElement) {
    Object key = getKey(aElement);
    // Removing an element drops any pending change to it; an element that was only added is just
    // forgotten, so nothing is deleted for it.
    changedElements.remove(key);
    if (addedElements.remove(key) == null) {
      removedElements.put(key, aElement);
    }
  }

  /**
   * Removes all elements from the tracker.
   * Nothing needs to be tracked anymore.
   */
  public void removeAllElements() {
    // The per-key tables are cleared because delete-all supersedes them; later additions are
    // tracked on top.
    allRemoved = true;
    addedElements.clear();
    changedElements.clear();
    removedElements.clear();
  }

  /**
   * Merges the original enumeration of elements
   * with the elements that were added, changed and
   * those that were removed from the enumeration.
   */
  public Enumeration mergedElements(Enumeration aOriginalElements) {
    if (allRemoved) {
      // After delete-all the original elements are ignored entirely and only later additions
      // remain.
      return addedElements.elements();
    } else {
      Enumeration result = aOriginalElements;
      // Removed keys are filtered out of the original elements first, then changed keys are
      // swapped for their new versions, then additions are prepended.
      if (removedElements.size() > 0) {
        result = new TLcdSubEnumeration(
            result,
            removedElements,
            keyProvider);
      }
      if (changedElements.size() > 0) {
        result = new TLcdConcatEnumeration(
            changedElements.elements(),
            new TLcdSubEnumeration(
                result,
                changedElements,
                keyProvider));
      }
      if (addedElements.size() > 0) {
        result = new TLcdConcatEnumeration(
            addedElements.elements(),
            result);
      }
      return result;
    }
  }

  /**
   * Returns true if all elements have been removed from
   * the tracker.
   */
  public boolean isAllRemoved() {
    return allRemoved;
  }

  public Enumeration getAddedElements( ) {
    return addedElements.elements();
  }

  public Enumeration getChangedElements( ) {
    return changedElements.elements();
  }

  public Enumeration getRemovedElements( ) {
    return removedElements.elements();
  }

  private Object getKey(Object aElement) {
    // Hashtable rejects null, so a key provider that returns null makes the put calls throw.
    return keyProvider != null ? keyProvider.morph(aElement) : aElement;
  }
}
