/*
 * Records pending additions, modifications and removals of elements, keyed by keyProvider or by
 * the element itself, and overlays them on an enumeration of original elements in applyChanges.
 * The mutators cancel each other out: removing a pending addition drops it, and re-adding a
 * removed key turns into a modification. removeAllElements sets a flag that makes applyChanges
 * ignore the originals until clear is called.
 */
package com.luciad.format.database;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdSubEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps track of the changes (added, modified or removed objects) that are
 * applied to an enumeration of original elements.
 */
@SuppressWarnings("unchecked")
class PendingChanges {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PendingChanges.class.getName());
  private static final boolean DEBUG = false;

  /**
   * May be null, in which case elements are their own keys and are matched with equals and
   * hashCode.
   */
  private ILcdMorphingFunction keyProvider;

  private boolean allRemoved = false;
  /**
   * Hashtable rejects null keys and values, so a null element or a null key from keyProvider
   * throws NullPointerException.
   */
  private Hashtable addedElements = new Hashtable();
  private Hashtable modifiedElements = new Hashtable();
  private Hashtable removedElements = new Hashtable();

  public PendingChanges(ILcdMorphingFunction aKeyProvider) {
    keyProvider = aKeyProvider;
  }

  public boolean isDirty() {
    return allRemoved || !addedElements.isEmpty() || !modifiedElements.isEmpty() || !removedElements.isEmpty();
  }

  public void clear() {
    allRemoved = false;
    addedElements.clear();
    modifiedElements.clear();
    removedElements.clear();
  }

  public void addElement(Object aObject) {
    Object key = toKey(aObject);
    // A key that was pending removal is being restored, which counts as a modification of the
    // original rather than as a new element.
    if (removedElements.remove(key) != null) {
      modifiedElements.put(key, aObject);
    } else {
      addedElements.put(key, aObject);
    }
  }

  public void markModified(Object aObject) {
    Object key = toKey(aObject);
    // An element still pending addition is stored as new anyway, so no modification is recorded
    // for it.
    if (!addedElements.containsKey(key)) {
      modifiedElements.put(key, aObject);
    }
  }

  public void removeElement(Object aObject) {
    Object key = toKey(aObject);
    // Any recorded modification is dropped. If the element was only a pending addition, removing
    // it cancels the addition and nothing is recorded as removed.
    modifiedElements.remove(key);
    if (addedElements.remove(key) == null) {
      removedElements.put(key, aObject);
    }
  }

  public void removeAllElements() {
    // After this, new elements go to addedElements because removedElements is empty, and
    // applyChanges returns only those.
    allRemoved = true;
    addedElements.clear();
    modifiedElements.clear();
    removedElements.clear();
  }

  public Enumeration applyChanges(Enumeration aOriginalElements) {
    if (allRemoved) {
      return addedElements.elements();
    }

    Enumeration elements = aOriginalElements;

    // The result is built in layers: the removal filter goes on first, then modified elements are
    // placed in front of the remaining originals, then added elements in front of everything.
    // Example: originals A, B, C, with B modified to B2 and D added, give D, then B2, then the
    // originals as passed by the TLcdSubEnumeration built from modifiedElements.
    if (removedElements.size() > 0) {
      elements = new TLcdSubEnumeration(elements, removedElements, keyProvider);
    }

    if (modifiedElements.size() > 0) {
      elements = new TLcdConcatEnumeration(
          modifiedElements.elements(),
          new TLcdSubEnumeration(elements, modifiedElements, keyProvider)
      );
    }

    if (addedElements.size() > 0) {
      elements = new TLcdConcatEnumeration(addedElements.elements(), elements);
    }

    return elements;
  }

  public boolean isAllRemoved() {
    return allRemoved;
  }

  public Enumeration getAddedElements() {
    return addedElements.elements();
  }

  public Enumeration getModifiedElements() {
    return modifiedElements.elements();
  }

  public Enumeration getRemovedElements() {
    return removedElements.elements();
  }

  private Object toKey(Object aObject) {
    return keyProvider != null ? keyProvider.morph(aObject) : aObject;
  }
}
