/*
 * Records, during a styling pass, which objects were submitted with which styles for each style
 * target provider, in a map from provider to style list to object set. When an object is submitted
 * again for the same provider with other styles, it is moved to an entry keyed by the union of its
 * old and new styles. Callers read the groups through visitEntries, getEntries or getStyleTargets.
 * addedObjects tracks every object seen so far across all providers and decides whether that merge
 * is needed. copyBatch makes a copy whose collections are independent of this batch.
 */
package com.luciad.internal.view.cache;

import com.luciad.util.J;
import com.luciad.util.a.z;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.t;
import com.luciad.view.lightspeed.quality.a;
import com.luciad.view.lightspeed.style.composite.h;
import com.luciad.view.lightspeed.style.composite.k;
import com.luciad.view.lightspeed.style.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used to collect, accumulate objects with "shared" styling. Sharing a style is defined
 * as the same style object, and the same {@link k} instance. So the
 * spread of styles and objects is in a single style target.
 */
public class ObjectStyleBatch extends h implements Cloneable {

  private static final com.luciad.util.logging.ILcdLogger logger = TLcdLoggerFactory.getLogger(a.class);

  private Map<k, Map<Collection<e>, Collection<Object>>> styleTargetMap;
  private Set<Object> addedObjects;
  /**
   * Holds the first submission's object set, the same instance as its map entry, so a single
   * submission needs no copy. A later submission copies it into addedObjects before merges can
   * remove objects from that entry.
   */
  private Set<Object> pendingObjects;

  public ObjectStyleBatch(Collection<? extends Object> objects) {
    super(objects);
  }

  @Override
  protected void submitImpl() {
    if (getStyles() == null || getStyles().isEmpty() || getObjects() == null || getObjects().isEmpty()) {
      return;
    }
    ensureStyleMap();
    Map<Collection<e>, Collection<Object>> objMap = styleTargetMap.get(getStyleTargetProvider());
    if (objMap == null) {
      objMap = new HashMap<>();
      styleTargetMap.put(getStyleTargetProvider(), objMap);
    }
    Collection<Object> objects = objMap.get(getStyles());
    if (objects != null) {
      // fastpath: there is a styleTargetHit for this style already, just add the objects to the set
      if (addedObjects == null && pendingObjects != null) {
        addedObjects = copySet(pendingObjects);
        pendingObjects = Collections.emptySet();
      }
      addedObjects.addAll(getObjects());
      objects.addAll(getObjects());
      if (logger.isDebugEnabled()) {
        warnDuplicates(objMap);
      }
    } else {
      // no existing struct yet, acquire a new one
      Collection<Object> objs = getObjects();
      objects = copySet(objs);
      if (addedObjects == null && pendingObjects == null) {
        pendingObjects = (Set<Object>) objects;
        // first batch: no earlier objects can overlap, so no need to spend time checking
        objMap.put(new ArrayList<>(getStyles()), objects);
        traceState();
        return;
      }
      if (addedObjects == null) {
        addedObjects = copySet(pendingObjects);
        pendingObjects = Collections.emptySet();
      }
      // addIfNew records the unseen objects and is true only if none was seen before; in that case
      // they form a new entry without any merging.
      if (addIfNew(objs)) {
        // Keys are fresh ArrayList copies, so later changes to the builder's style collection
        // leave them intact, and they compare by element order.
        objMap.put(new ArrayList<>(getStyles()), objects);
      } else {
        // Merged entries are gathered apart and put in after the loop, because putting into objMap
        // while iterating its entry set would break the iteration.
        Map<Collection<e>, Collection<Object>> newEntries = new HashMap<>();
        Iterator<Map.Entry<Collection<e>, Collection<Object>>> streItr = objMap.entrySet().iterator();
        while (streItr.hasNext()) {
          Map.Entry<Collection<e>, Collection<Object>> streEntry = streItr.next();
          // Example: entry [s1] holds {A,B} and {B,C} arrives with [s2]. B is removed from both
          // sets, [s1,s2] gets {B}, [s1] keeps {A}, and C stays in objects to end up under [s2]
          // alone.
          Collection<Object> hitIntersection = extractMatching(objects, streEntry.getValue());
          if (hitIntersection == null) {
            continue;
          }
          // The union keeps the entry's styles first and appends the submitted ones it lacks.
          List<e> newStyles = new ArrayList<>(streEntry.getKey());
          for (e style : getStyles()) {
            if (!newStyles.contains(style)) {
              newStyles.add(style);
            }
          }
          // Both the live map and the pending new entries are checked, so two old entries that
          // yield the same union share one set.
          Collection<Object> newStreMatch = objMap.get(newStyles);
          if (newStreMatch == null) {
            newStreMatch = newEntries.get(newStyles);
          }
          if (newStreMatch != null) {
            newStreMatch.addAll(hitIntersection);
          } else {
            newEntries.put(newStyles, hitIntersection);
          }
          if (streEntry.getValue().isEmpty()) {
            // Removed through the iterator, the only way to drop an entry while iterating.
            streItr.remove();
          }
          // Nothing is left to extract from the remaining entries.
          if (objects.isEmpty()) {
            break;
          }
        }
        if (!newEntries.isEmpty()) {
          objMap.putAll(newEntries);
        }
        if (!objects.isEmpty()) {
          // Objects found in no existing entry of this provider are kept under the submitted
          // styles alone, beside those that a merge above already put there.
          Collection<Object> plainMatch = objMap.get(getStyles());
          if (plainMatch != null) {
            plainMatch.addAll(objects);
          } else {
            objMap.put(new ArrayList<>(getStyles()), objects);
          }
        }
      }
    }
    traceState();
  }

  private void warnDuplicates(Map<Collection<e>, Collection<Object>> aObjMap) {
    // WARNING ONLY WHEN ENABLED!
    z map = new z();
    for (Collection<Object> collection : aObjMap.values()) {
      for (Object o : collection) {
        if (!map.contains(o)) {
          map.add(o);
        } else {
          logger.warn("Duplicate object: " + o);
        }
      }
    }
  }

  /**
   * Records every unseen object in addedObjects and returns false if any was already there. It
   * does not stop early, so {B,C} with B already seen returns false and still records C.
   */
  private boolean addIfNew(Collection<? extends Object> aCollection) {
    boolean rc = true;
    for (Object o : aCollection) {
      if (addedObjects.contains(o)) {
        rc = false;
      } else {
        addedObjects.add(o);
      }
    }
    return rc;
  }

  /**
   * Removes each element common to both collections from both and returns those elements in a
   * list, or null when none are shared; aToMatch is changed through its iterator.
   */
  private static Collection<Object> extractMatching(Collection<? extends Object> aIn, Collection<? extends Object> aToMatch) {
    Collection<Object> intersection = null;
    Iterator<? extends Object> itr = aToMatch.iterator();
    while (itr.hasNext()) {
      Object o = itr.next();
      if (aIn.remove(o)) {
        if (intersection == null) {
          intersection = new LinkedList<>();
        }
        intersection.add(o);
        itr.remove();
      }
    }
    return intersection;
  }

  /**
   * Clones when the input is both a t and a Set; otherwise builds a new z from its elements.
   */
  private static Set<Object> copySet(Collection<Object> pendingObjects) {
    // try cloning
    if (pendingObjects instanceof t && pendingObjects instanceof Set) {
      return Set.class.cast(t.class.cast(pendingObjects).clone());
    }
    // Just create a new set from this collection.
    return new z(pendingObjects);
  }

  private void ensureStyleMap() {
    if (styleTargetMap == null) {
      styleTargetMap = new HashMap<>();
    }
  }

  /**
   * super.clone copies fields shallowly, so the map and sets are copied here; inner style-list
   * keys are shared, while each object collection is rebuilt.
   */
  public ObjectStyleBatch copyBatch() {
    ObjectStyleBatch rc;
    try {
      rc = (ObjectStyleBatch) super.clone();
    } catch (CloneNotSupportedException aE) {
      throw new RuntimeException(aE);
    }
    if (styleTargetMap != null) {
      rc.styleTargetMap = copyTargetMap(styleTargetMap);
    }
    if (addedObjects != null) {
      rc.addedObjects = copySet(addedObjects);
    }
    if (pendingObjects != null) {
      rc.pendingObjects = copySet(pendingObjects);
    }
    return rc;
  }

  /**
   * Applies the given function on a {@link StyleTargetEntry} for every collected style combination.
   *
   * @param aShapeCollector The function that handles all the entries.
   */
  public void visitEntries(J aShapeCollector) {
    if (styleTargetMap != null) {
      for (Map.Entry<k, Map<Collection<e>, Collection<Object>>> entry : styleTargetMap.entrySet()) {
        k contentProvider = entry.getKey();
        for (Map.Entry<Collection<e>, Collection<Object>> entry2 : entry.getValue().entrySet()) {
          // Each entry wraps the live key list and object collection, not copies.
          StyleTargetEntry info = new StyleTargetEntry(entry2.getKey(), contentProvider, entry2.getValue());
          aShapeCollector.applyOn(info);
        }
      }
    }
  }

  public List<StyleTargetEntry> getEntries() {
    ArrayList<StyleTargetEntry> rc = new ArrayList<>();
    visitEntries(new ShapeCollector(this, rc));
    return rc;
  }

  private static Map<k, Map<Collection<e>, Collection<Object>>> copyTargetMap(Map<k, Map<Collection<e>, Collection<Object>>> input) {
    Map<k, Map<Collection<e>, Collection<Object>>> newMap = new HashMap<>();
    for (Map.Entry<k, Map<Collection<e>, Collection<Object>>> entry : input.entrySet()) {
      newMap.put(entry.getKey(), copyStyleMap(entry.getValue()));
    }
    return newMap;
  }

  private static Map<Collection<e>, Collection<Object>> copyStyleMap(Map<Collection<e>, Collection<Object>> aStyleMap) {
    Map<Collection<e>, Collection<Object>> newMap = new HashMap<>();
    for (Map.Entry<Collection<e>, Collection<Object>> entry : aStyleMap.entrySet()) {
      Collection<Object> val = new z(entry.getValue());
      newMap.put(entry.getKey(), val);
    }
    return newMap;
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  public void traceState() {
    if (logger.isTraceEnabled()) {
      // WARNING THIS METHOD CREATES LOTS OF GARBAGE
      // ONLY RUNS WHEN TRACE IS ENABLED
      synchronized (getClass()) {
        String s = "----- " + this;
        if (styleTargetMap != null) {
          for (Map.Entry<k, Map<Collection<e>, Collection<Object>>> entry : styleTargetMap.entrySet()) {
            s += "   " + entry.getKey();
            for (Map.Entry<Collection<e>, Collection<Object>> entry2 : entry.getValue().entrySet()) {
              s += "      " + entry2.getKey().size() + " " + entry2.getValue().size() + " " + Arrays.toString(entry2.getValue().toArray());
            }
          }
          logger.trace(s);
        }
      }
    }
  }

  /**
   * Returns the live key set, so later submissions show through; before any submission it is an
   * empty list.
   */
  public Collection<k> getStyleTargets() {
    if (styleTargetMap != null) {
      return styleTargetMap.keySet();
    }
    return Collections.emptyList();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyBatch();
  }
}
