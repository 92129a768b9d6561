/*
 * Keeps an index of model elements grouped by the string a Classifier assigns them, plus the
 * reverse lookup from element to its classification. The index starts absent: until sync builds it
 * from a list, adding, updating and removing do nothing. Model-change events are applied under a
 * reentrant lock; events carrying the 0x10 or 8 flag bits drop the whole index so the next sync
 * rebuilds it. Public mutators take the lock, while sync and getIndex do not take it themselves.
 */
package com.luciad.model.cluster;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.collections.TLcdIdentityHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

class ClusterTracker {

  /**
   * Null means no index exists; both maps are always created and cleared together.
   */
  private Map<String, Set<Object>> setsByClassification;
  /**
   * Keyed by identity, so elements that are equal but distinct objects are tracked separately.
   */
  private Map<Object, String> classificationByElement;

  private final ReentrantLock monitor = new ReentrantLock();
  private Classifier classifier = null;

  public void update(Object aModelElement) {
    lock();
    try {
      reindex(aModelElement);
    } finally {
      unlock();
    }
  }

  private void reindex(Object aModelElement) {
    if (setsByClassification == null) {
      return;
    }
    unindex(aModelElement);
    index(aModelElement);
  }

  public void add(Object aModelElement) {
    lock();
    try {
      index(aModelElement);
    } finally {
      unlock();
    }
  }

  public void setClassifier(Classifier aClassifier) {
    classifier = aClassifier;
    // Any old index was built with the previous classifier, so it is discarded.
    clear();
  }

  private void index(Object aModelElement) {
    if (setsByClassification != null) {
      String classification = classifier.getClassification(aModelElement);
      // The classification is stored so unindex can find the right set later even if the
      // classifier would now give a different answer.
      classificationByElement.put(aModelElement, classification);
      Set<Object> set = setsByClassification.get(classification);
      if (set == null) {
        set = new TLcdIdentityHashSet<>();
        setsByClassification.put(classification, set);
      }
      set.add(aModelElement);
    }
  }

  public boolean remove(Object aModelElement) {
    lock();
    try {
      return unindex(aModelElement);
    } finally {
      unlock();
    }
  }

  private boolean unindex(Object aModelElement) {
    if (setsByClassification != null) {
      String classification = classificationByElement.remove(aModelElement);
      if (classification != null) {
        Set<Object> set = setsByClassification.get(classification);
        if (set.remove(aModelElement)) {
          if (set.isEmpty()) {
            // Empty sets are removed, so every set in the index holds at least one element.
            setsByClassification.remove(classification);
          }
          return true;
        }
      }
      return false;
    }
    // With no index there is nothing to remove, and the call reports success.
    return true;
  }

  public void reset() {
    lock();
    try {
      clear();
    } finally {
      unlock();
    }
  }

  private void clear() {
    setsByClassification = null;
    classificationByElement = null;
  }

  public void sync(ILcdModel aModel, List<?> aList) {
    if (!isIndexed()) {
      // The first sync builds the index from the list alone, without reading the model.
      buildIndex(aList);
    } else {
      ArrayList<Object> allModelElements = Collections.list(aModel.elements());
      Set<Object> set = new TLcdIdentityHashSet<>(allModelElements);
      // Left over are model elements absent from the list, which are dropped from the index; list
      // elements are not added here.
      set.removeAll(aList);
      for (Object outdatedObject : set) {
        unindex(outdatedObject);
      }
    }
  }

  private void buildIndex(List<?> aList) {
    setsByClassification = new HashMap<>();
    classificationByElement = new IdentityHashMap<>();
    for (Object outdatedObject : aList) {
      index(outdatedObject);
    }
  }

  public Map<String, Set<Object>> getIndex() {
    // Returns the live map, or null when no index exists.
    return setsByClassification;
  }

  private boolean isIndexed() {
    return setsByClassification != null;
  }

  public void lock() {
    monitor.lock();
  }

  public void unlock() {
    monitor.unlock();
  }

  public void onModelChange(TLcdModelChangedEvent aEvent) {
    lock();
    try {
      // Reset runs first, so a matching event clears the index and the isIndexed check then skips
      // applying its element changes.
      resetIfStructural(aEvent);
      if (isIndexed()) {
        applyChanges(aEvent);
      }
    } finally {
      unlock();
    }
  }

  private void resetIfStructural(TLcdModelChangedEvent aEvent) {
    int structuralMask = 0x10 | 8;
    int changeKind = aEvent == null ? 0 : aEvent.getChangeFlags();
    if ((changeKind & structuralMask) != 0) {
      clear();
    }
  }

  private void applyChanges(TLcdModelChangedEvent aEvent) {
    if (aEvent == null) return;

    // Per-element changes are read only when one of the 1, 2 or 4 flag bits is set.
    int valueMask = 1 | 2 | 4;

    if ((aEvent.getChangeFlags() & valueMask) != 0) {
      for (Enumeration<?> elements = aEvent.elements(); elements.hasMoreElements(); ) {
        Object modelElement = elements.nextElement();
        dispatchChange(aEvent.getChange(modelElement), modelElement);
      }
    }
  }

  public void changed(int aChangeId, Object aModelElement) {
    lock();
    try {
      dispatchChange(aChangeId, aModelElement);
    } finally {
      unlock();
    }
  }

  private void dispatchChange(int aChangeId, Object aModelElement) {
    switch (aChangeId) {
    // Change ID 1 reindexes, 2 indexes and 3 unindexes; any other ID throws.
    case 1:
      reindex(aModelElement);
      break;
    case 2:
      index(aModelElement);
      break;
    case 3:
      unindex(aModelElement);
      break;
    default:
      throw new IllegalArgumentException("Unknown change! Change ID: " + aChangeId + "; model element: " + aModelElement);
    }
  }

}
